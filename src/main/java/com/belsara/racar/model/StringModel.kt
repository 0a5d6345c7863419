/*
 * Mutable holder of an Int code and three Strings, all defaulting to zero or empty.
 */
package com.belsara.racar.model

data class StringModel(var code: Int = 0,
                       var data: String = "",
                       var message: String = "",
                       var request_time: String = "")
