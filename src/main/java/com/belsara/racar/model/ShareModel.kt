package com.belsara.racar.model

import java.io.Serializable

//分享
data class ShareModel(
    var image:String="",
    var intro:String="",
    var title:String="",
    var url:String=""
):Serializable
