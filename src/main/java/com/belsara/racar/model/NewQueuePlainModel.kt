/*
 * Holds one flat record of ints and strings in a mutable Serializable data class.
 */
package com.belsara.racar.model

import java.io.Serializable

/**
 * Every property has a default, so an instance can be built with no arguments.
 */
data class NewQueuePlainModel(
    var created_at: String = "",
    var driver_type_id: Int = 0,
    var driver_type_name: String = "",
    var id: Int = 0,
    var ids: String = "",
    var name: String = "",
    var order_num: Int = 0,
    var show_name: String = "",
    var subject_type: Int = 0,
    var subject_type_name: String = "",
    var type: Int = 0,
    var type_name: String = "",
    var updated_at: String = "",
) : Serializable
