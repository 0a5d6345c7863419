/*
 * Serializable wrapper for a list of LightTextModel, empty by default.
 */
package com.belsara.racar.model

import java.io.Serializable

data class LightTextListModel(
    var lists: List<LightTextModel> = mutableListOf()
) : Serializable
