/*
 * Wraps a mutable list of CashOutHistoryModel entries in a Serializable object, empty by default.
 */
package com.belsara.racar.model

import java.io.Serializable

data class CashOutHistoryListModel(var lists: MutableList<CashOutHistoryModel> = mutableListOf()) : Serializable
