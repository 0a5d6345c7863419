/*
 * Holds one BXJQModel record whose timestamps and subject type are plain strings rather than
 * parsed values.
 */
package com.belsara.racar.model

import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists.
 */
data class BXJQModel(
        var created_at: String = "",
        var id: Int = 0,
        var name: String = "",
        var show_tip: String = "",
        var order_num: Int = 0,
        var subject_type: String = "",
        var subject_type_name: String = "",
        var updated_at: String = ""
) : Serializable
