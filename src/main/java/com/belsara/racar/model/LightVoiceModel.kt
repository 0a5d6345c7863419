package com.belsara.racar.model

import java.io.Serializable

/**
 * One light-exam voice type. checked marks the tapped item; isChecked reads the same flag.
 */
data class LightVoiceModel(
    var id: Int = 0,
    var name: String = "",
    var voice: String = "",
    var checked: Boolean = false
) : Serializable {
    val isChecked: Boolean
        get() = checked
}
