package com.belsara.model

/**
 * One row of the "mine" settings list: title, drawable resource and location (0 first, 1 normal,
 * 2 end).
 */
data class MineFragmnetModel(
    var title: String = "",
    var resId: Int = 0,
    var location: Int = 0
)
