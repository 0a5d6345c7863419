/*
 * Pairs an Int is_load with a mutable NewsModel list, both defaulted.
 */
package com.belsara.racar.model

import java.io.Serializable

data class NewsListModel(
    var is_load: Int = 0,
    var lists: MutableList<NewsModel> = mutableListOf()
) : Serializable
