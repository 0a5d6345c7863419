package com.belsara.racar.model

import java.io.Serializable

/**
 * One cash-out record. is_published_name is the status text; created_at is either formatted text
 * or a timestamp.
 */
data class CashOutHistoryModel(
    var id: Int = 0,
    var is_published_name: String = "",
    var remark: String = "",
    var price: String = "",
    var created_at: String = ""
) : Serializable
