/*
 * Keeps the application context rather than the caller's, so an Activity passed to init is not
 * held; each non-empty message is posted to the main looper as a short toast, and before init
 * nothing is shown.
 */
package com.belsara.tool

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * 短提示；可在任意线程调用（投递到主线程显示）。须先 init。
 */
object ToastUtil {
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun showShort(msg: String?) {
        val ctx = context ?: return
        if (msg == null || msg.isEmpty()) return
        Handler(Looper.getMainLooper()).post { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() }
    }
}
