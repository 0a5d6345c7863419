/*
 * Mutable data holder pairing a text label with a checked flag.
 */
package com.belsara.racar.model

data class TabModel(
        var text:String = "",
        var isChecked:Boolean = false
)
