package com.belsara.racar.model

/**
 * WeChat sns/userinfo reply.
 */
data class WXUserInfo(
    var headimgurl: String = "",
    var nickname: String = ""
)
