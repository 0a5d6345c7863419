/*
 * Holds answer statistics, where only answer_count is numeric and the others are strings.
 */
package com.belsara.racar.model

data class CalculationModel(
    var answer_count: Int = 0,
    var avg_score: String = "",
    var correctCount: String = "",
    var count: String = ""
)
