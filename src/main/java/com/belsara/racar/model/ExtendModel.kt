package com.belsara.racar.model

import com.belsara.model.BaseModel

//我的-扩展
data class ExtendModel(
    //数量
    var count: String,
    //扩展名称
    var name: String,
    //扩展类型
    var type: Int
) : BaseModel()
