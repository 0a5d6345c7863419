/*
 * Holds one order as mutable value objects, with the buying user and the paying user nested
 * inside. Every property has a default, so each class can be built with no arguments and filled in
 * later by assignment. All three classes implement java.io.Serializable, so an order and its
 * nested objects can be written together through Java serialization.
 */
package com.belsara.racar.model

import java.io.Serializable

/**
 * Data class equality, hashCode and copy use only these constructor properties, so copy is shallow
 * and shares the same PayUser and User instances. payed_at is typed Any with a String default, so
 * readers must check its runtime type, and Java serialization succeeds only if the stored value is
 * itself Serializable.
 */
data class MyOrderModel(
    var created_at: String = "",
    var end_time: String = "",
    var id: Int = 0,
    var image: String = "",
    var intro: String = "",
    var member_id: Int = 0,
    var member_name: String = "",
    var member_type: Int = 0,
    var member_type_name: String = "",
    var money_payed: Double = 0.0,
    var order_number: String = "",
    var pay_type: Int = 0,
    var pay_user: PayUser = PayUser(),
    var pay_user_id: Int = 0,
    var payed_at: Any = "",
    var price: String = "",
    var buy_length: String = "",//购买年限
    var start_time: String = "",
    var status: Int = 0,
    var status_name: String = "",
    var title: String = "",
    var updated_at: String = "",
    var url: String = "",
    var user: User = User(),
    var user_id: Int = 0,
    var user_mobile: String = "",
    var user_name: String = "",
    var wx_prepay_id:String = ""
) : Serializable {
    /**
     * Must stay Serializable, because serializing an order also writes pay_user, and a
     * non-serializable nested type makes that throw NotSerializableException.
     */
    data class PayUser(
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
    ):Serializable

    /**
     * Has the same properties as PayUser but is a separate type, so the two are not
     * interchangeable and an edit to one is not reflected in the other.
     */
    data class User(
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
    ):Serializable
}
