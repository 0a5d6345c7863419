/*
 * Holds one order record, with its payer and its user as nested user records, in mutable data
 * classes that default every field to an empty string or zero. A HelpOrderModel can therefore be
 * built empty and filled in later. Every level implements Serializable, which Java serialization
 * of the outer object needs, because it walks into Order and into both User fields.
 */
package com.belsara.racar.model

import java.io.Serializable

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor for this class and for each nested class.
 */
data class HelpOrderModel(
        var order: Order = Order()) : Serializable {
    /**
     * Money values such as price and money_payed are strings, so any arithmetic on them needs
     * parsing first. The generated copy() is shallow, so a copied Order shares its pay_user and
     * user objects with the original.
     */
    data class Order(
            var created_at: String = "",
            var end_time: String = "",
            var id: Int = 0,
            var image: String = "",
            var intro: String = "",
            var member_id: Int = 0,
            var member_name: String = "",
            var member_type: Int = 0,
            var member_type_name: String = "",
            var money_payed: String = "",
            var order_number: String = "",
            var pay_type: Int = 0,
            var pay_user: User = User(),
            var pay_user_id: Int = 0,
            var payed_at: String = "",
            var price: String = "",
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
            var wx_prepay_id: String = "") : Serializable {

        /**
         * Each default Order builds two separate User instances, so pay_user and user only point
         * to the same object if one is assigned to the other.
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
        ) : Serializable
    }
}
