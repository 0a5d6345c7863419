/*
 * Groups PerformanceModel entries with one Double total; the list starts empty and the total at
 * zero.
 */
package com.belsara.racar.model

import java.io.Serializable
import java.util.ArrayList

data class PerformanceListModel(
    var lists: List<PerformanceModel> = ArrayList(),
    //总佣金
    var total_price: Double = 0.0
):Serializable
