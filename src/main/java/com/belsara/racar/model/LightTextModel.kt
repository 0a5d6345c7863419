/*
 * Serializable text entry that carries both the id and the name of its subject_three_light_type.
 */
package com.belsara.racar.model

import java.io.Serializable

/**
 * Strings default to empty and integers to zero.
 */
data class LightTextModel(
    var answer: String = "",
    var created_at: String = "",
    var detail: String = "",//内容
    var id: Int = 0,
    var name: String = "",//灯光
    var order_num: Int = 0,
    var subject_three_light_type_id: Int = 0,
    var subject_three_light_type_name: String = "",
    var updated_at: String = ""
) : Serializable
