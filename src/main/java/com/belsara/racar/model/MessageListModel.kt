package com.belsara.racar.model

import java.io.Serializable

/**
 * lists starts empty, never null.
 */
data class MessageListModel(
    var lists: MutableList<MessageModel> = arrayListOf()
) : Serializable
