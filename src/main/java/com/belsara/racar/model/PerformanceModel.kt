/*
 * Holds a record with a price, type and timestamps, plus a nested copy of the source user, all as
 * plain mutable values. Every property has a default, so both classes can be built with no
 * arguments and filled in one field at a time.
 */
package com.belsara.racar.model

import java.io.Serializable

/**
 * Java serialization of this class works only because the SourceUser held in source_user is
 * Serializable too; otherwise writing it would throw NotSerializableException.
 */
data class PerformanceModel(
    var created_at: String = "",
    var id: Int = 0,
    var price: String = "",
    var show_price: String = "",
    var source_order_id: Int = 0,
    var source_user: SourceUser = SourceUser(),
    var source_user_id: Int = 0,
    var type: Int = 0,
    var type_name: String = "",
    var updated_at: String = "",
    var user_id: Int = 0
) : Serializable {
    /**
     * Defaults are empty strings and zero, so a field that was never set looks the same as a real
     * empty or zero value; is_member, for example, reads 0 in both cases.
     */
    data class SourceUser(
        var address: String = "",
        var ali_name: String = "",
        var ali_number: String = "",
        var android_or_ios: Int = 0,
        var avatar: String = "",
        var bank_mobile: String = "",
        var bank_name: String = "",
        var bank_number: String = "",
        var bank_username: String = "",
        var china_id: Int = 0,
        var created_at: String = "",
        var driver_type_id: Int = 0,
        var error_question_type: Int = 0,
        var id: Int = 0,
        var id_back_image: String = "",
        var id_name: String = "",
        var id_number: String = "",
        var id_positive_image: String = "",
        var is_member: Int = 0,
        var is_valid: Int = 0,
        var last_login: String = "",
        var member_last_at: String = "",
        var member_type_name: String = "",
        var mobile: String = "",
        var nickname: String = "",
        var price: String = "",
        var push_token: String = "",
        var union_user_id: Int = 0,
        var updated_at: String = ""
    ) : Serializable
}
