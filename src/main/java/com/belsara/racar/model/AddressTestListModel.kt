/*
 * Wraps a mutable list of AddressTestModel entries, which starts empty by default.
 */
package com.belsara.racar.model

data class AddressTestListModel(
        var lists: MutableList<AddressTestModel> = mutableListOf()
)
