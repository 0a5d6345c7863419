/*
 * Holds one news item with its type id and name, status, delete flag, timestamps and view count;
 * every field has a default, so it builds without arguments.
 */
package com.belsara.racar.model

import java.io.Serializable

data class NewsModel(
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
):Serializable
