/*
 * Binds each question to a numbered cell in an answer-sheet grid and colours the cell by the
 * question's state: answered with the right answer, answered with a different answer, or
 * unanswered. The number shown is the question's position in the adapter's list plus one.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.ExerciseModel
import com.belsara.tool.TextUtils

class DatikaAdapter(var context: Context,
                    data:MutableList<ExerciseModel.Question>
) : BaseQuickAdapter<ExerciseModel.Question,BaseViewHolder>(R.layout.item_datika,data){
    override fun convert(helper: BaseViewHolder, bean: ExerciseModel.Question) {
        // indexOf compares with equals, so if two questions are equal, both cells show the number
        // of the first one.
        helper.setText(R.id.text,"${ data.indexOf(bean) + 1 }")
        val view = helper.getView<TextView>(R.id.text)
        if (TextUtils.isNotEmpty(bean.answer)){
            if (bean.answer == bean.rightAnswer){
                view.setTextColor(context.resources.getColor(R.color.green))
                view.setBackgroundResource(R.drawable.bg_right_datika)
            }else{
                view.setTextColor(context.resources.getColor(R.color.white))
                view.setBackgroundResource(R.drawable.bg_wrong_datika)
            }

        }else{
            view.setTextColor(context.resources.getColor(R.color.text_color_not_answer))
            view.setBackgroundResource(R.drawable.bg_not_answer_datika)
        }
    }
}
