/*
 * Holds one entry's id, name and show_order, defaulting to zero or empty.
 */
package com.belsara.racar.model

data class AddressTestModel(
        var id: Int = 0,
        var name: String = "",
        var show_order: Int = 0
)
