/*
 * Handles a tap on an option in the simulated test. In multiple-choice mode
 * (datiOptionAdapter.isMul) the tap only toggles that option's is_check. In single-choice mode the
 * tap checks only that option and counts the answer. It then records the answer in exerciseModel
 * and saves it on a background thread unless in MODE_REAL. Finally it advances to the next
 * question, or to the answer sheet after the last one. The adapter is refreshed at the end in both
 * modes so the check marks redraw.
 */
package com.belsara.racar.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.model.NewQuestion
import kotlin.jvm.internal.Ref

class EmuItemClickListener(val activity: ZuotiActivity2, private val rightAnswer: Ref.ObjectRef<String>, private val question: NewQuestion, private val position: Int): BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, itemPosition: Int) {
        if (activity.datiOptionAdapter.isMul) {
            if (activity.listOptions[itemPosition].is_check > 0) {
                activity.listOptions[itemPosition].is_check = 0
            } else {
                activity.listOptions[itemPosition].is_check = 1
            }
        } else {
            activity.listOptions.forEach {
                it.is_check = if (it == activity.listOptions[itemPosition]) 1 else 0
            }

            activity.also {
                it.exerciseModel.answered_num++
                if (it.checkAnswerExercise(rightAnswer.element)) {
                    it.exerciseModel.right_num++
                }

                // The recorded keys come from the checked entries of question.answer, joined in
                // order, so checked B gives "B".
                var answer = ""
                question.answer.forEach { option ->
                    if (option.is_check > 0) {
                        answer += option.key
                    }
                }
                it.exerciseModel.questionList[position].answer =
                    answer
                it.exerciseModel.questionList[position].rightAnswer =
                    rightAnswer.element
                if (it.mode != ZuotiActivity2.MODE_REAL) {
                    Thread(EmuSaveRunnable(this)).start()
                }
                // With 5 questions, position 3 opens position 4, and position 4 opens the answer
                // sheet with mode "2".
                if (position < it.questionList.size - 1) {
                    it.startEmuTest(position + 1)
                } else {
                    it.gotoDatika("2", DatikaActivity.MODE_EMU)
                }
            }
        }

        activity.datiOptionAdapter.notifyDataSetChanged()
    }
}
