/*
 * Holds two Double amounts, monthPrice and todayPrice, both defaulting to zero.
 */
package com.belsara.racar.model

import java.io.Serializable

data class Performance(
    var  monthPrice:Double=0.0,
    var todayPrice:Double=0.0,
):Serializable
