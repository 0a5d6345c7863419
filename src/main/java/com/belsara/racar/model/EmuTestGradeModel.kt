/*
 * Serializable record whose five fields are all strings that default to empty.
 */
package com.belsara.racar.model

import java.io.Serializable

data class EmuTestGradeModel(
    var id: String = "",
    var title: String = "",
    var create_time: String = "",
    var score: String = "",
    var time: String = ""
) : Serializable
