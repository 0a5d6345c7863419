/*
 * Wraps a mutable list of BXJQModel entries in one Serializable object.
 */
package com.belsara.racar.model

import java.io.Serializable

data class BXJQListModel(var lists: MutableList<BXJQModel> = mutableListOf()) : Serializable
