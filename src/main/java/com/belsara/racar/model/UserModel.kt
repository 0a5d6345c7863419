/*
 * Holds a user's account, identity, payment, membership and exam fields as one Java-serializable
 * record. Every property has a default of an empty string, zero or an empty Member, so the class
 * can be built with no arguments and filled in one field at a time.
 */
package com.belsara.racar.model

import java.io.Serializable

data class UserModel (
    var access_token: String ="",
    var ali_name: String  ="",
    var ali_number: String  ="",
    var wx_number: String  ="",
    var avatar: String  ="",
    var bank_mobile: String  ="",
    var bank_name: String  ="",
    var bank_number: String  ="",
    var bank_username: String  ="",
    var china_id: String  ="",
    var china_name: String  ="",
    var display_name: String  ="",
    var driver_type_id: Int = 0,
    var driver_type_name: String  ="",   //驾照类
    var error_question_type: Int = 0,
    var id: Int = 0,
    var id_back_image: String  ="",
    var id_name: String  ="",
    var id_number: String  ="",
    var id_positive_image: String  ="",
    var is_member: Int = 0,//是否是会员
    var is_agent: Int = 0,//是否是代理
    var member_day: String  ="",
    var is_valid: Int = 0,
    var member_name: String  ="",
    var price: String  ="",
    var user_phone: String  ="",
    var union_user_id: String  ="",
    var member_id: Int = 0,
    var member: Member =
        Member(),
    var is_user: Int = 0,
    var is_exam: Int = 0,//是否考过试
    var is_can_video: Int =0,
    var service_phone: String  ="",
    var invite_code: String  ="",
):Serializable {
    /**
     * Removal-mode constants with the values 0, 1 and 2.
     */
    companion object{
        const val MODE_NOT_REMOVE =0 //都没被删除
        val MODE_ONCE_REMOVE = 1
        val MODE_DOUBLE_REMOVE = 2
    }
    /**
     * Membership details held by the member property. This class must also implement Serializable,
     * because serializing a UserModel writes this object too.
     */
    data class Member (
        var id: Int =0,
        var name: String  ="",
        var price: String  ="",
        var created_at: String  ="",
        var updated_at: String  ="",
        var image: String  ="",
        var type: String  ="",
        var intro: String  =""

    ):Serializable
}
