package com.belsara.racar.model

import java.io.Serializable

/**
 * One chapter of the chapter exercise; image is a relative path.
 */
data class ChapterModel(
    var id: Int = 0,
    var name: String = "",
    var image: String = ""
) : Serializable
