package com.belsara.racar.model

/**
 * 消息条数
 */
data class MessageNumModel(var no_read_count:String="") {
}
