/*
 * Holds an integer load flag and a mutable list of score records, defaulting to zero and empty.
 * Both the outer and the nested class are Java-serializable.
 */
package com.belsara.racar.model

import java.io.Serializable

data class ScoreListModel(
    var is_load: Int = 0,
    var lists: MutableList<ScoreModel> = mutableListOf()
) : Serializable {

    /**
     * Must stay Serializable: the outer class's list holds these records, so serializing the outer
     * object also serializes each of them.
     */
    data class ScoreModel(
        var correct_percent: String = "",
        var created_at: String = "",
        var grade: Int = 0,
        var id: Int = 0,
        var intro: String = "",
        var is_examination: Int = 0,
        var is_finish: Int = 0,
        var score: Int = 0,
        var name: String = "",
        var question_ids: String = "",
        var subject_type: Int = 0,
        var total_times: Int = 0,
        var updated_at: String = "",
        var user_id: Int = 0
    ) : Serializable
}
