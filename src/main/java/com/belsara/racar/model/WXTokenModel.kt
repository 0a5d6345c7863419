package com.belsara.racar.model

/**
 * WeChat OAuth access_token reply.
 */
data class WXTokenModel(
    var access_token: String = "",
    var openid: String = ""
)
