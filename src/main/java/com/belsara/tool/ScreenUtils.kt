/*
 * Reads the full display size in pixels through getRealMetrics, which unlike getMetrics does not
 * subtract the system bars; each call fills a new DisplayMetrics.
 */
package com.belsara.tool

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * 屏幕真实尺寸（含状态栏、导航栏），单位px
 */
object ScreenUtils {
    private fun realMetrics(context: Context): DisplayMetrics {
        val dm = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(dm)
        return dm
    }

    fun getRealScreenWidth(context: Context): Int = realMetrics(context).widthPixels

    fun getRealScreenHeight(context: Context): Int = realMetrics(context).heightPixels
}
