/*
 * Mutable data classes for a banner record and its nested HrefModel; every property defaults to an
 * empty string, zero or a new HrefModel, so each can be built with no arguments.
 */
package com.belsara.racar.model

import java.io.Serializable

data class NewsBannerModel(
    var created_at: String = "",
    var href_id: Int = 0,
    var href_model: HrefModel = HrefModel(),
    var href_title: String = "",
    var id: Int = 0,
    var image: String = "",
    var news_type_id: Int = 0,
    var news_type_name: String = "",
    var order_num: Int = 0,
    var status: Int = 0,
    var updated_at: String = ""
) : Serializable {
    /**
     * Must stay Serializable, or serializing the outer class fails.
     */
    data class HrefModel(
        var created_at: String = "",
        var detail: String = "",
        var id: Int = 0,
        var image: String = "",
        var is_delete: Int = 0,
        var news_type_id: Int = 0,
        var news_type_name: String = "",
        var status: Int = 0,
        var title: String = "",
        var updated_at: String = "",
        var view_num: Int = 0
    ) : Serializable
}
