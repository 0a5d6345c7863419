/*
 * Builds request URLs by appending API paths to a shared base address, and decodes server
 * responses by status code into data, a toast, a marker string or a forced return to login. init
 * must run before getUrl or getUrlWithToken, because both read base_url, which starts empty.
 */
package com.belsara.racar.web

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.orhanobut.logger.Logger
import com.belsara.racar.MyApplication
import com.belsara.racar.activity.LoginActivity
import com.belsara.tool.ToastUtil
import java.nio.charset.Charset

/**
 * 项目里的http请求的头
 */
class RiceHttpK {
    companion object {
        const val TAG = "---RiceHttpK---"

        var base_url: String = "";

        const val SUCCESS = 0
        const val FAIL = 1
        const val NO_TOKEN = 20
        const val NO_VIP = 99
        const val NO_INVITE = 999//邀请码不正确


        /**
         * 此方法必须先调用
         */
        fun init(base: String) {
            // An empty base is only logged and is still stored, so later URLs become bare API
            // paths.
            if (TextUtils.isEmpty(base)) {
                Log.e(TAG, "警告，服务器地址为空")
            }
            base_url = base
        }

        fun getUrl(api: String): String {
            if (TextUtils.isEmpty(api)) {
                Log.e(TAG, "警告，api地址为空")
            }
            // Plain concatenation: base "h/" with api "list" gives "h/list", so only one side
            // should carry the slash.
            return base_url + api;
        }

        fun getUrlWithToken(api: String, token: String): String {
            if (TextUtils.isEmpty(api)) {
                Log.e(TAG, "警告，api地址为空")
            }
            if (TextUtils.isEmpty(token)) {
                Log.e(TAG, "警告，token为空")
            }
            // Adds the token as the only query parameter: api "list" with token "t1" gives
            // base_url + "list?token=t1".
            return base_url + api + "?token=" + token;
        }

        fun getResult(bytes: ByteArray): String {

            // Decodes with the platform default charset, which has to match the server's encoding.
            val content = String(bytes, Charset.defaultCharset())

            var model = PublicModel.forjson(content)
            Logger.d(model.message)
            Logger.json(model.data)
            // Any code other than these five constants falls through to the empty-string return,
            // just like FAIL.
            when (model.code) {
                SUCCESS -> {
                    return model.data
                }

                FAIL -> {
                    ToastUtil.showShort(model.message)
                    return ""
                }

                NO_VIP -> {
                    ToastUtil.showShort(model.message)
                    // Callers can tell "VIP" and "INVITE" apart from real data only by comparing
                    // strings.
                    return "VIP"
                }

                NO_INVITE -> {
                    ToastUtil.showShort(model.message)
                    return "INVITE"
                }

                NO_TOKEN -> {
                    MyApplication.getInstance().clear()
                    ToastUtil.showShort("登录态失效，请重新登录")
                    var intentLogin = Intent(MyApplication.getInstance(), LoginActivity::class.java)
                    // NEW_TASK is needed because the application context is not an Activity, and
                    // CLEAR_TASK removes the existing back stack.
                    intentLogin.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.getInstance().startActivity(intentLogin)
                    return "";
                }
            }


            return ""
        }
    }

}
