/*
 * Converts dp to pixels by density, adding 0.5 to round: 10dp at density 1.5 gives 15.
 */
package com.belsara.tool

import android.content.Context

/**
 * 单位换算
 */
object UnitUtils {
    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun dp2px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())
}
