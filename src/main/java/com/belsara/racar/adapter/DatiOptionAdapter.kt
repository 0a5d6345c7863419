/*
 * Renders one answer option as a letter badge plus text, and colors the badge from isMul,
 * hindAnswer and each answer's is_check and is_correct flags. While answers are hidden,
 * multi-choice badges show the current picks in blue and single-choice badges stay gray. Once
 * answers are revealed, correct options turn blue, picked wrong ones red, and the rest gray.
 * getCheckedIds turns the picks into a comma-separated key list, so is_check must be changed on
 * the data items and the adapter refreshed for both the badges and the result to follow.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.Question

//答题题目答案的Adapter
class DatiOptionAdapter(
        var context: Context,
        data: MutableList<Question.Answer>,
        //判断当前的答案是单选或者多选
        var isMul: Boolean = false,
        //判断是否隐藏答案(没有隐藏答案就代表着可以显示答案)
        var hindAnswer: Boolean = true
) : BaseQuickAdapter<Question.Answer, BaseViewHolder>(R.layout.item_option, data) {

    override fun convert(helper: BaseViewHolder, bean: Question.Answer) {
        helper.setText(R.id.textOption, bean.letter)
        helper.setText(R.id.textContent, bean.option)

        // Every branch below sets both background and text color, because rows are recycled and a
        // skipped property would keep the previous answer's look.
        val option = helper.getView<TextView>(R.id.textOption)

        //多选
        if (isMul) {
            //隐藏答案
            if (hindAnswer) {
                //已选中
                if (bean.is_check > 0) {
                    option.setBackgroundResource(R.drawable.bg_blue71fd)
                    option.setTextColor(context.resources.getColor(R.color.white))
                } else {
                    option.setBackgroundResource(R.drawable.bg_gray_bolder)
                    option.setTextColor(context.resources.getColor(R.color.graybf))
                }
            } else {
                //正确
                if (bean.is_correct > 0) {
                    option.setBackgroundResource(R.drawable.bg_blue71fd)
                    option.setTextColor(context.resources.getColor(R.color.white))
                }
                //错误
                else if (bean.is_check > 0) {
                    option.setBackgroundResource(R.drawable.bg_reddd)
                    option.setTextColor(context.resources.getColor(R.color.white))
                }
                //正常
                else {
                    option.setBackgroundResource(R.drawable.bg_gray_bolder)
                    option.setTextColor(context.resources.getColor(R.color.graybf))
                }
            }
        }
        //单选
        else {
            //不显示答案
            if (hindAnswer) {
                option.setBackgroundResource(R.drawable.bg_gray_bolder)
                option.setTextColor(context.resources.getColor(R.color.graybf))
            }
            //显示答案
            else {
                //正确
                if (bean.is_correct > 0) {
                    option.setBackgroundResource(R.drawable.bg_blue71fd)
                    option.setTextColor(context.resources.getColor(R.color.white))
                }
                //错误
                else if (bean.is_check > 0) {
                    option.setBackgroundResource(R.drawable.bg_reddd)
                    option.setTextColor(context.resources.getColor(R.color.white))
                }
                //正常
                else {
                    option.setBackgroundResource(R.drawable.bg_gray_bolder)
                    option.setTextColor(context.resources.getColor(R.color.graybf))
                }
            }
        }
    }

    //获取多选已经选中的答案
    fun getCheckedIds(): String {
        // Builds "key," for every checked answer, e.g. keys 2 and 4 give "2,4,", and the trailing
        // comma is then cut to leave "2,4".
        var checked = ""
        for (answer: Question.Answer in data) {
            if (answer.is_check > 0) {
                checked += answer.key.toString() + ","
            }
        }
        // With nothing checked the string stays empty and "" is returned; the check also keeps
        // substring from running with an end index of -1.
        if (checked.isNotEmpty()) {
            checked = checked.substring(0, checked.lastIndex)
        }
        return checked
    }
}
