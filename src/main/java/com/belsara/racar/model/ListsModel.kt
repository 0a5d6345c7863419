package com.belsara.racar.model

import java.io.Serializable

/**
 * Generic form of the XxxListModel wrappers: the server's {"lists": [...]}. lists starts as an
 * empty ArrayList, which callers pass on as Serializable.
 */
data class ListsModel<T>(
    var lists: MutableList<T> = arrayListOf()
) : Serializable
