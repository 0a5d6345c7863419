/*
 * Holds a text, its content and a checked flag, which defaults to false.
 */
package com.belsara.racar.model

data class CarClassModel(
    var text: String = "",
    var textContent: String = "",
    var isChecked: Boolean = false
)
