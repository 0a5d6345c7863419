/*
 * Describes one exercise session and derives progress from questionList. Each computed property
 * scans questionList on every read: it finds current_id, checks for the last entry, serializes the
 * list with fastjson or counts wrong and unanswered answers. The questions string, answered_num
 * and right_num play no part in these results.
 */
package com.belsara.racar.model

import com.alibaba.fastjson.JSON
import com.belsara.model.BaseModel
import com.belsara.tool.TextUtils

/**
 * @desc 题
 */

data class ExerciseModel(
        var current_id
        : Int = 0 //当前题的id
        , var id: Int = -1 //id
        , var question_total: Int = 0 //题总数
        , var answered_num: Int = 0 //已回答题数
        , var questions: String = "" //题
        , var questionList: MutableList<Question> =
                                          ArrayList() //题
        , var right_num: Int = 0
        , var queue_plain_id: Int = 0 //车辆顺序
        , var subject_type: Int = 0 //科目ID
        , var subject_type_name: String = "" //科目名称
        , var queue_plain_id_name: String = "" //车辆顺序名称
) : BaseModel() {


    /**
     * Returns the index of the first question whose id equals current_id, or 0 when none matches
     * or the list is empty. For ids [5, 8, 9], current_id 8 gives 1, while 7 gives 0, the same as
     * the first question.
     */
    val currentPosition: Int
        get() {
            questionList.forEach { question ->
                if (question.id == current_id)
                    return questionList.indexOf(question)
            }
            return 0
        }


    /**
     * The JvmName annotation makes Java callers see the getter as getIsComplete.
     */
    @get:JvmName("getIsComplete")
    val isComplete: Boolean
        get() {
            // An empty questionList has no last question, so it is not complete.
            return questionList.isNotEmpty() && current_id == questionList[questionList.size - 1].id
        }

    //题列表的json串
    val questionListJsonStr: String
        get() = JSON.toJSONString(questionList)

    /**
     * A question counts as wrong only when both answer and rightAnswer are non-empty and differ.
     * An unanswered question is never counted here. For example, ("A", "B") counts, but ("", "B")
     * does not.
     */
    val wrongNum: Int
        get() {
            var count = 0
            questionList.forEach { question ->
                if (TextUtils.isNotEmpty(question.answer) && TextUtils.isNotEmpty(question.rightAnswer) &&
                        question.answer != question.rightAnswer) {
                    count++
                }
            }
            return count
        }


    val unAnswerdNum: Int
        get() {
            var count = 0
            questionList.forEach { question ->
                if (TextUtils.isEmpty(question.answer)) {
                    count++
                }
            }
            return count
        }


    data class Question(var id: Int = 0, var answer: String = "", var rightAnswer: String = "") : BaseModel()


}
