package com.belsara.racar.model

import java.io.Serializable

/**
 * Reply of the notice detail: the notice's title (name) and content.
 */
data class MessageDetailModel(
    var notice: Notice = Notice()
) : Serializable {
    data class Notice(
        var name: String = "",
        var content: String = ""
    ) : Serializable
}
