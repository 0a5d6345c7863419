/*
 * Serializable result record that mixes string and integer fields; every field has a default, so
 * it can be built with no arguments.
 */
package com.belsara.racar.model

import java.io.Serializable

data class EmuResultModel(
    var error_count: String = "",
    var intro: String = "",
    var name: String = "",
    var score: Int = 0,
    var surplus_count: Int = 0,
    var time: Int = 0
) : Serializable
