/*
 * Models a question record with its answer options and attached images as plain mutable data.
 * Every field has a default, so an instance can be built empty and then filled in field by field.
 */
package com.belsara.racar.model

import java.io.Serializable

/**
 * Writing a Question through Java serialization works only because both nested classes and the
 * default list type are serializable too. A non-serializable element type would make it fail at
 * runtime. Generated equality and hashing cover every constructor field, including the mutable
 * lists.
 */
data class Question(
        var answer: MutableList<String> = mutableListOf(),
        var answer_list: MutableList<Answer> = mutableListOf(),
        var city_id: Int = 0,
        var created_at: String = "",
        var driver_type_id: Int = 0,
        var driver_type_name: String = "",
        var id: Int = 0,
        var identification_id: Int = 0,
        var identification_name: String = "",
        var image: String = "",
        var image_gif: String = "",
        var image_gif_height: Int = 0,
        var image_gif_type: Int = 0,
        var image_gif_width: Int = 0,
        var image_height: Int = 0,
        var image_type: Int = 0,
        var image_width: Int = 0,
        var is_collection: Int = 0,
        var is_delete: Int = 0,
        var is_region: String = "",
        var is_region_name: String = "",
        var name: String = "",
        var question_type: String = "",
        var question_type_name: String = "",
        var read_topic: String = "",
        var skill_voice: String = "",
        var skill: String = "",
        var status: Int = 0,
        var subject_type: String = "",
        var subject_type_name: String = "",
        var test_center: String = "",
        var updated_at: String = "",
        var imageList:MutableList<ImageListModel> = mutableListOf()
) : Serializable {
    /**
     * One option of a question. is_check and is_correct are Int flags rather than Booleans, so any
     * test must compare their numeric values.
     */
    data class Answer(
            var is_check: Int = 0,
            var is_correct: Int = 0,
            var key: Int = 0,
            var letter: String = "",
            var option: String = ""
    ) : Serializable

    /**
     * Pairs an image string with its own width and height, separate from the single image fields
     * on Question.
     */
    data class ImageListModel(
            var image: String = "",
            var image_width: Int = 0,
            var image_height: Int = 0
    ) : Serializable
}
