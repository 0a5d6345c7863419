/*
 * Serializable data classes hold a wrong-question summary: counts kept as strings, plus groups
 * that each carry their own error entries. Every parameter has a default, so each class can also
 * be built with no arguments.
 */
package com.belsara.racar.model

import java.io.Serializable

data class WrongTestModel(
    var error_count: String = "",
    var lists: List<Lists> = mutableListOf(),
    var today_error_count: String = ""
):Serializable {
    /**
     * Nested classes implement Serializable too, because Java serialization of the outer object
     * writes every list element.
     */
    data class Lists(
        var count: Int = 0,
        var created_at: String = "",
        var errorList: List<Error> = mutableListOf(),
        var id: Int = 0,
        var image: String = "",
        var name: String = "",
        var order_num: Int = 0,
        var subject_type: String = "",
        var question_type: String = "",
        var subject_type_name: String = "",
        var updated_at: String = ""
    ):Serializable{
        /**
         * Here subject_type is an Int, while in Lists it is a String.
         */
        data class Error(
            var correct_num: Int = 0,
            var created_at: String = "",
            var id: Int = 0,
            var question_id: Int = 0,
            var subject_type: Int = 0,
            var updated_at: String = "",
            var user_id: Int = 0
        ):Serializable
    }
}
