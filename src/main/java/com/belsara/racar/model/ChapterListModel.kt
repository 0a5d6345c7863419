package com.belsara.racar.model

import java.io.Serializable

/**
 * lists starts empty, never null.
 */
data class ChapterListModel(
    var lists: MutableList<ChapterModel> = arrayListOf()
) : Serializable
