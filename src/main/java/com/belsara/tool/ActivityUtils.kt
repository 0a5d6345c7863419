/*
 * Starts activities from any Context, adding the bundle as extras when one is given; the overloads
 * without a request code end in startActivity, those with one end in startActivityForResult.
 */
package com.belsara.tool

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * 打开页面。带请求码的从 Activity 启动，结果回到该 Activity 的 onActivityResult。
 */
object ActivityUtils {
    fun openActivity(context: Context, cls: Class<*>) {
        openActivity(context, cls, null)
    }

    fun openActivity(context: Context, cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, cls)
        if (bundle != null) intent.putExtras(bundle)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun openActivity(context: Context, cls: Class<*>, requestCode: Int) {
        openActivity(context, cls, null, requestCode)
    }

    fun openActivity(context: Context, cls: Class<*>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(context, cls)
        // These overloads require an Activity: the cast below throws ClassCastException for any
        // other context.
        if (bundle != null) intent.putExtras(bundle)
        (context as Activity).startActivityForResult(intent, requestCode)
    }
}
