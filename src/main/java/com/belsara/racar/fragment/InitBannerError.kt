/*
 * Shows a failed request's error as a toast, replacing any message that contains "java" with a
 * generic network-error text.
 */
package com.belsara.racar.fragment

import com.android.volley.VolleyError
import com.belsara.tool.ToastUtil

object InitBannerError : (@ParameterName(name = "error") VolleyError) -> Unit {
    override fun invoke(error: VolleyError) {
        ToastUtil.showShort(if ((error.message ?: "").contains("java")) "网络异常" else error.message)
    }
}
