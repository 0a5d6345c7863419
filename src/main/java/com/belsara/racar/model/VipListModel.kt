/*
 * Pairs a list of VipModel entries with a prompt string; both start empty.
 */
package com.belsara.racar.model

import java.io.Serializable

data class VipListModel(
    var lists: MutableList<VipModel>  = arrayListOf(),
    var prompt:String = ""
): Serializable {
}
