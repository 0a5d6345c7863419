/*
 * Holds four strings, each empty by default, and is not Serializable.
 */
package com.belsara.racar.model

data class InputModel(
    var parameName: String = "",
    var tag:String="",
    var hint: String = "",
    var text: String = ""
)
