/*
 * One Serializable item whose mutable fields default to zero or empty strings.
 */
package com.belsara.racar.model

import java.io.Serializable

/**
 * Here subject_type is a String, unlike the Int in ScoreModel2.
 */
data class SkillDirectModel(
    var created_at: String="",
    var detail: String="",
    var id: Int=0,
    var image: String="",
    var is_delete: Int=0,
    var name: String="",
    var show_time: String="",
    var status: Int=0,
    var subject_type: String="",
    var subject_type_name: String="",
    var updated_at: String="",
    var view_num: Int=0
) : Serializable
