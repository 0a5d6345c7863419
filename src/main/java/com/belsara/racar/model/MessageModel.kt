package com.belsara.racar.model

import java.io.Serializable

/**
 * One notice in the message list; is_read above 0 means read.
 */
data class MessageModel(
    var id: Int = 0,
    var is_read: Int = 0,
    var name: String = "",
    var intro: String = "",
    var created_at: String = ""
) : Serializable
