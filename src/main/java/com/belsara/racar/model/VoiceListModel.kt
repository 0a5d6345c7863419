/*
 * Wraps a mutable list of VoiceModel entries, which starts empty.
 */
package com.belsara.racar.model

import java.io.Serializable

data class VoiceListModel(
    var lists: MutableList<VoiceModel> = arrayListOf()
) : Serializable
