package com.belsara.racar.model

/**
 * WeChat app-pay parameters from the server's prepay reply.
 */
data class WXPayModel(
    var appid: String = "",
    var partnerid: String = "",
    var prepayid: String = "",
    var noncestr: String = "",
    var timestamp: Long = 0,
    var sign: String = ""
)
