/*
 * Pairs a string id with text and an isChecked flag, all defaulted.
 */
package com.belsara.racar.model

data class OptionModel(
    var id: String = "",
    var text: String = "",
    var isChecked: Boolean = false
)
