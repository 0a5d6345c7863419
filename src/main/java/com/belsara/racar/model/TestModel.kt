/*
 * Serializable data holder that nests an ExerciseConfig next to the paging flags and question,
 * with defaults on every field.
 */
package com.belsara.racar.model

import java.io.Serializable

data class TestModel (
        var exerciseConfig: ExerciseConfig = ExerciseConfig(), var is_next: Int = 0, var is_prev: Int = 0, var question: Question = Question()
): Serializable {
    /**
     * Must stay Serializable itself, or serializing the enclosing TestModel fails.
     */
    data class ExerciseConfig(
            var correct_percent: Double = 0.0, var created_at: String = "", var id: Int = 0, var question_ids: String = "", var subject_type: String = "", var type: Int = 0, var updated_at: String = "", var user_id: Int = 0
    ) : Serializable
}
