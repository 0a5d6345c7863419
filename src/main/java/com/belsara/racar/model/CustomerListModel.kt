/*
 * Wraps a serializable list of CustomerModel entries, empty by default.
 */
package com.belsara.racar.model

data class CustomerListModel(
    var lists: List<CustomerModel> = mutableListOf(),
) : java.io.Serializable
