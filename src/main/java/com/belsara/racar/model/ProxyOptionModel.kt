/*
 * Pairs an integer id with a text label, defaulting to zero and empty.
 */
package com.belsara.racar.model

data class ProxyOptionModel(
    var id: Int = 0,
    var text: String = ""
)
