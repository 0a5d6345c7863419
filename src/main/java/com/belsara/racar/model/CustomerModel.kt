/*
 * Holds one customer's record as a mutable value type: contact and avatar fields, bank and
 * payment-account details, identity-document fields, membership and validity flags, order counts
 * and income, and timestamps. Counts, prices and dates are kept as strings, not numbers.
 */
package com.belsara.racar.model

import java.io.Serializable

/**
 * Every property has a default, so the no-argument constructor yields empty strings and zeros. As
 * a data class, equality, hashCode, copy and toString all cover every field listed. Serializable
 * allows standard Java object serialization.
 */
data class CustomerModel (
    var address            : String = "",
    var ali_name           : String = "",
    var ali_number         : String = "",
    var android_or_ios     : Int    = 0,
    var avatar             : String = "",
    var bank_mobile        : String = "",
    var bank_name          : String = "",
    var bank_number        : String = "",
    var bank_username      : String = "",
    var total_count        : String = "",
    var finish_count       : String = "",
    var pay_price          : String = "",
    var total_income       : String = "",
    var china_id           : Int    = 0,
    var created_at         : String = "",
    var driver_type_id     : Int    = 0,
    var error_question_type: Int    = 0,
    var id                 : Int    = 0,
    var id_back_image      : String = "",
    var id_name            : String = "",
    var id_number          : String = "",
    var id_positive_image  : String = "",
    var is_member          : Int    = 0,
    var is_valid           : Int    = 0,
    var last_login         : String = "",
    var member_last_at     : String = "",
    var member_type_name   : String = "",
    var mobile             : String = "",
    var nickname           : String = "",
    var price              : String = "",
    var push_token         : String = "",
    var union_user_id      : Int    = 0,
    var updated_at         : String = "",
):Serializable
