package com.belsara.tool

/**
 * 算术工具
 */
object Arith {
    /**
     * num 占 total 的百分比（四舍五入取整）；total 为 0 时给 0
     */
    fun percentage(num: Int, total: Int): Int = percentage(num.toLong(), total.toLong())

    fun percentage(num: Long, total: Long): Int =
        if (total == 0L) 0 else Math.round(num * 100.0 / total).toInt()
}
