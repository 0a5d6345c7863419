/*
 * Describes one news category with a sort order and an isChecked flag that defaults to false.
 */
package com.belsara.racar.model

import java.io.Serializable

data class NewsType(
    var created_at: String = "",
    var id: Int = 0,
    var name: String = "",
    var order_num: Int = 0,
    var updated_at: String = "",
    var isChecked: Boolean = false,
): Serializable
