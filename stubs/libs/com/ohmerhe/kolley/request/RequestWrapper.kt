// Stand-in for Kolley 0.3.1 (com.ohmerhe.kolley:kolley): not served here (JCenter only, with its cookie jar from
// JitPack). Collects what an Http.post { } block sets: url, form params, files and the callbacks.
package com.ohmerhe.kolley.request

import com.android.volley.VolleyError

open class RequestWrapper {
    var url: String = ""

    internal val paramPairs = RequestPairs()
    internal val filePairs = RequestPairs()
    internal var start: () -> Unit = {}
    internal var finish: () -> Unit = {}
    internal var success: (ByteArray) -> Unit = {}
    internal var fail: (VolleyError) -> Unit = {}

    val params: (RequestPairs.() -> Unit) -> Unit = { it(paramPairs) }
    val files: (RequestPairs.() -> Unit) -> Unit = { it(filePairs) }

    fun onStart(onStart: () -> Unit) {
        start = onStart
    }

    fun onFinish(onFinish: () -> Unit) {
        finish = onFinish
    }

    fun onSuccess(onSuccess: (ByteArray) -> Unit) {
        success = onSuccess
    }

    fun onFail(onFail: (VolleyError) -> Unit) {
        fail = onFail
    }
}
