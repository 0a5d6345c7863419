package com.belsara.racar.model

import java.io.Serializable

/**
 * One voice item: image is a full URL, voice_path the audio source.
 */
data class VoiceModel(
    var name: String = "",
    var image: String = "",
    var voice_path: String = ""
) : Serializable
