/*
 * A plain serializable holder of mutable text fields, an integer and a list of nested DriverType
 * records; each DriverType carries its own isChecked flag that can be set per item.
 */
package com.belsara.racar.model

import java.io.Serializable

/**
 * Every parameter has a default (empty string, zero or an empty ArrayList), so a no-argument
 * constructor exists, and Java serialization of the list also covers the DriverType items because
 * they implement Serializable.
 */
data class SystemModel(
    var driverTypeList: MutableList<DriverType> = arrayListOf(),
    var login_image: String = "",
    var subject_four_rule: String = "",
    var subject_one_rule: String = "",
    var subject_three_basic: String = "",
    var subject_three_image: String = "",
    var subject_three_process: String = "",
    var subject_three_rule: String = "",
    var subject_two_basic: String = "",
    var subject_two_image: String = "",
    var subject_two_process: String = "",
    var subject_two_rule: String = "",
    var skill_learn_notice: String = "",
    var city_notice: String = "",
    var user_rule: String = "",
    var request_version: Int = 0
) : Serializable {
    //驾照类型
    data class DriverType(
        var created_at: String = "",
        var id: Int = 0,
        var image: String = "",
        var intro: String = "",
        var name: String = "",
        var order_num: Int = 0,
        var updated_at: String = "",
        var isChecked: Boolean = false
    ) : Serializable
}
