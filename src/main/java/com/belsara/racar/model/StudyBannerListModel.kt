/*
 * Serializable wrapper for a mutable list of StudyBannerModel, empty by default; its elements are
 * Serializable too, so the whole list can be serialized.
 */
package com.belsara.racar.model

import java.io.Serializable

data class StudyBannerListModel(var lists: MutableList<StudyBannerModel> = arrayListOf()) : Serializable
