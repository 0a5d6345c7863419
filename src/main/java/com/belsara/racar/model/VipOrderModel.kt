/*
 * Carries a single order number string, which starts empty.
 */
package com.belsara.racar.model

import java.io.Serializable

data class VipOrderModel(
    var order_number:String = ""
) : Serializable
