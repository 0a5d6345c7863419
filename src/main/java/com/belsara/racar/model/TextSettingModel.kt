/*
 * Describes one row's display settings: two text strings, an arrow flag, a position and an
 * optional image URL with size. The constructor arguments are copied into mutable properties in
 * init.
 */
package com.belsara.racar.model

import com.belsara.model.BaseModel

class TextSettingModel(mode: Int = MODE_NOT_THING, text1: String, text2: String,
                       visibleArrow:Boolean = true,location:Int = NORMAL
                       ,imgUrl:String = "",imgWidth:Int = 0,imgHeight:Int = 0) : BaseModel() {

    var mode = MODE_NOT_THING

    var text1 = ""
    var text2 = ""
    var visibleArrow = true

    var location = NORMAL

    var imgUrl = ""
    var imgWidth = 0
    var imgHeight = 0

    companion object {
        /**
         * Position values for location; NORMAL (1) is the default.
         */
        val FIRST = 0
        val NORMAL = 1
        val END = 2

        //  0  表示本行只有text  1 表示什么都没有 2 表示有图片
        val MODE_TEXT = 0

        /**
         * This is a var, so the constructor's default mode is read at each call.
         */
        var MODE_NOT_THING = 1
        var MODE_IMAGE = 2
    }
    /**
     * Runs after the property initializers above, so passed values replace them; for example, mode
     * = MODE_IMAGE stores 2.
     */
    init{
        this.text1 = text1
        this.text2 = text2
        this.visibleArrow = visibleArrow
        this.location = location
        this.mode = mode
        this.imgUrl = imgUrl
        this.imgWidth = imgWidth
        this.imgHeight = imgHeight
    }
}
