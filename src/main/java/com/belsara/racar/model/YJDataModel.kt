/*
 * Holds revenue and member-count figures as strings that default to empty, and implements
 * Serializable so whole instances can be serialized.
 */
package com.belsara.racar.model

import java.io.Serializable

data class YJDataModel(
        var alreadyPresentPrice: String = "", //已提现
        var finish_count: String = "",//成功结课
        var historyPrice: String = "",
        var monthPrice: String = "", //本月营收
        var noPresentPrice: String = "",//未提现
        var prevMonthPrice: String = "", //上个月营收
        var todayPrice: String = "", //今日的营收
        var total_count: String = ""//成员总数

) : Serializable
