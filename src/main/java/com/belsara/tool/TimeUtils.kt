/*
 * Converts timestamps to formatted dates and formatted dates to relative "time ago" text; input
 * that is not a number or cannot be parsed is returned as given instead of failing.
 */
package com.belsara.tool

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间工具。服务器时间戳为秒（10位），13位按毫秒处理。
 */
object TimeUtils {
    private fun toMillis(timestamp: String): Long? {
        val t = timestamp.trim().toLongOrNull() ?: return null
        // A value longer than 10 digits is taken as milliseconds, so 1700000000 becomes
        // 1700000000000 while a 13-digit value is used unchanged.
        return if (timestamp.trim().length > 10) t else t * 1000
    }

    /**
     * 时间戳 → "yyyy-MM-dd HH:mm:ss"；不是数字时原样返回
     */
    fun timestamp2Time(timestamp: String): String =
        timestamp2Date(timestamp, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA))

    /**
     * 时间戳 → 按 format 格式化；不是数字时原样返回
     */
    fun timestamp2Date(timestamp: String, format: SimpleDateFormat): String {
        val millis = toMillis(timestamp) ?: return timestamp
        return format.format(Date(millis))
    }

    /**
     * 按 format 解析 time，给出距现在多久："刚刚"、"x分钟前"、"x小时前"、"x天前"；
     * 超过30天（或在将来）给出日期，showTime 为 true 时带时分。解析不了时原样返回。
     */
    fun getDistance(format: SimpleDateFormat, time: String, showTime: Boolean): String {
        val date = try {
            format.parse(time)
        } catch (e: Exception) {
            null
        } ?: return time
        // Integer division floors to whole minutes: 59 seconds ago gives 0, and 119 minutes later
        // gives 1 hour.
        val minutes = (System.currentTimeMillis() - date.time) / 60000
        return when {
            // Negative minutes mean the time lies in the future; 30 days is 43200 minutes, from
            // which the date itself is shown.
            minutes < 0 || minutes >= 30 * 24 * 60 ->
                SimpleDateFormat(if (showTime) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd", Locale.CHINA).format(date)
            minutes < 1 -> "刚刚"
            minutes < 60 -> "${minutes}分钟前"
            minutes < 24 * 60 -> "${minutes / 60}小时前"
            else -> "${minutes / (24 * 60)}天前"
        }
    }

    /**
     * 当前时间戳（秒）
     */
    fun getNowTimestamp(): Long = System.currentTimeMillis() / 1000
}
