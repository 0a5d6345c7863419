/*
 * Wraps a mutable list of order entries, empty by default, in a Serializable model.
 */
package com.belsara.racar.model

import java.io.Serializable

/**
 * Java serialization of this model fails at runtime unless every MyOrderModel in lists is also
 * serializable.
 */
data class MyOrderListModel(var lists:MutableList<MyOrderModel> = arrayListOf()) : Serializable {
}
