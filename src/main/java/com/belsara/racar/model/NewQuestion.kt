package com.belsara.racar.model

import com.alibaba.fastjson.JSON
import com.belsara.model.BaseModel

data class NewQuestion (
    var answer: MutableList<Answer> = arrayListOf(), // 问题答案
    var correct_answer:MutableList<String> = arrayListOf(), // 正确答案
    var id:String = "", // 题目id
    var image:String = "", // 图片-没有情况为空
    var image_height:Int = 0, // 图片高
    var image_width:Int = 0, // 图片宽
    var load_id:Int = 0,  //  布局 id
    var name:String = "", // 问题纯文字
    var question_type:Int=0, // 问题类型
    var read_topic:String = "", // 阅读文字-文字 没有情况为空
    var skill:String = "", // 问题文字富文本
    var skill_image:String = "", // 富文本可能有图片 没有情况为空
    var skill_image_height:Int=0, // 图片高
    var skill_image_width:Int=0, // 图片宽
    var skill_voice:String=  "", // 富文本中 -语音 没有情况为空
    var type_name:String=  "", // 类型名称
    var is_collection: Boolean = false// 是否收藏 true表示已收藏
):BaseModel(){
    // 获取答案的json数组
    fun getAnswerJsonArray():String{
        return JSON.toJSONString(answer)
    }

    // 获取正确答案的json数组
    fun getCorrectAnswerJsonString():String{
        return JSON.toJSONString(correct_answer)
    }

    // 获取以逗号分隔的正确答案字符串
    fun getCorrectAnswerString():String{
        // Each entry is prefixed with a comma and the leading one is cut below, so ["A","C"]
        // builds ",A,C" and returns "A,C".
        var str=""
        correct_answer.forEach {
            str+=",$it"
        }
        // An empty correct_answer gives an empty string. Returning here keeps substring(1, 0) from
        // throwing on it.
        if (str.isEmpty()) return str
        return str.substring(1,str.length)
    }

    // 答案选项
    data class Answer(
        var key:String = "", // key
        var value:String="", // value
        var is_check:Int = 0, // 是否选中 0 未选中 1 选中
        var is_correct:Int = 0 // 是否是正确答案 0不是 1是正确答案
    ):BaseModel()


}
