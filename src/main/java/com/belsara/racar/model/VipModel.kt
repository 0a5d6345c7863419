/*
 * Describes one VIP item whose text fields start as empty strings and id as zero, plus a mutable
 * isChecked flag that starts false.
 */
package com.belsara.racar.model

import java.io.Serializable

data class VipModel(
    var created_at:String = "",
    var id:Int = 0,
    var image:String = "",
    var intro:String = "",
    var name:String = "",
    var price:String = "",
    var type:String = "",
    var type_name:String = "",
    var updated_at:String = "",
    var isChecked:Boolean = false
) : Serializable
