/*
 * Java-serializable pair of two counts kept as strings, both empty by default.
 */
package com.belsara.racar.model

import java.io.Serializable

data class QuestionNumModel(
    var count1: String = "",
    var count2: String = ""
) : Serializable
