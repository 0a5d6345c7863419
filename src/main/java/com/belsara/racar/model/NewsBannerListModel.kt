/*
 * Wraps a mutable NewsBannerModel list so it travels as one Serializable object.
 */
package com.belsara.racar.model

import java.io.Serializable

data class NewsBannerListModel(
    var lists: MutableList<NewsBannerModel> = mutableListOf()
) : Serializable
