/*
 * Applies the same badge coloring as the Question-based option adapter, but to NewQuestion.Answer,
 * where the label is the key string itself and the text is value with line breaks removed. Hidden
 * multi-choice badges show picks, hidden single-choice badges stay gray, and revealed mode marks
 * correct options blue, picked wrong ones red and the rest gray. getCheckedIds joins the checked
 * keys, so selection changes come from flipping is_check on the items and refreshing.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.NewQuestion

class DatiOptionAdapter2(
    var context: Context,
    data: MutableList<NewQuestion.Answer>,
    //是否多选(是否有多个正确答案)
    var isMul: Boolean = false,
    //是否隐藏答案
    var hindAnswer: Boolean = true
) : BaseQuickAdapter<NewQuestion.Answer, BaseViewHolder>(R.layout.item_option, data) {

    override fun convert(helper: BaseViewHolder, bean: NewQuestion.Answer) {
        helper.setText(R.id.textOption, bean.key)
        // Removing "\n" joins multi-line option text into one line with no space, e.g. "foo\nbar"
        // shows "foobar".
        helper.setText(R.id.textContent, bean.value.replace("\n", ""))

        // Every branch sets both background and text color so a recycled row never keeps the prior
        // option's style.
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
        } else {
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
        var checked = ""
        for (answer: NewQuestion.Answer in data) {
            if (answer.is_check > 0) {
                // Keys are appended as text, e.g. checked "A" and "C" build "A,C," and are then
                // trimmed to "A,C".
                checked += answer.key + ","
            }
        }
        // The emptiness check keeps substring from running on "", and a list with nothing checked
        // returns "".
        if (checked.isNotEmpty()) {
            checked = checked.substring(0, checked.lastIndex)
        }
        return checked
    }

}
