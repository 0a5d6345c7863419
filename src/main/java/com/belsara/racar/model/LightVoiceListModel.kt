/*
 * Serializable wrapper for a list of LightVoiceModel, empty by default.
 */
package com.belsara.racar.model

import java.io.Serializable

data class LightVoiceListModel(
    var lists: List<LightVoiceModel> = mutableListOf()
) : Serializable
