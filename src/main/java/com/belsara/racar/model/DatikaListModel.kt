/*
 * Serializable data holder made of two string fields and a mutable list of nested entries.
 */
package com.belsara.racar.model

import java.io.Serializable

data class DatikaListModel(
    var correct_percent: String = "",
    var exercise_config_id: String = "",
    var lists: MutableList<DatikaModel> = mutableListOf()
) : Serializable {

    /**
     * Entries are Serializable too, so the list can be serialized along with its parent.
     */
    data class DatikaModel(
        var id: String = "",
        var is_answer: Int = 0,
        var is_correct: Int = 0
    ) : Serializable

}
