/*
 * Handles taps on answer options, changing the activity's shared listOptions, exerciseModel and
 * adapter. In multi-select mode a tap only toggles that option. In single-select mode the tap
 * checks only that option, counts an answer and grades it with checkAnswerExercise: a right answer
 * moves to the next question or, after the last one, calls gotoDatika; a wrong one stores the
 * chosen keys, reloads the same question and clicks llYYJD.
 */
package com.belsara.racar.activity

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belsara.racar.R
import com.belsara.racar.model.CuotiModel
import com.belsara.racar.model.NewQuestion
import com.belsara.racar.sqlite.DbManager
import kotlin.jvm.internal.Ref

class ZuotiActivity2AnswerItemClickListener(private val activity: ZuotiActivity2, private val rightAnswer: Ref.ObjectRef<String>, private val position: Int, private val question: NewQuestion, private val isSubmit: Boolean) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, i: Int) {
        // Multi-select taps are never graded here; is_check just flips between 0 and 1.
        if (activity.datiOptionAdapter.isMul) {
            if (activity.listOptions[i].is_check > 0) {
                activity.listOptions[i].is_check = 0
            } else {
                activity.listOptions[i].is_check = 1
            }
        } else {
            for (answer in activity.listOptions) {
                if (answer == activity.listOptions[i]) {
                    answer.is_check = 1
                } else {
                    answer.is_check = 0
                }
            }

            activity.exerciseModel!!.answered_num++

            if (activity.checkAnswerExercise(rightAnswer.element)) {
                activity.exerciseModel!!.questionList[position]!!.answer = rightAnswer.element
                activity.exerciseModel!!.questionList[position]!!.rightAnswer = rightAnswer.element
                activity.exerciseModel!!.right_num++

                if (activity.mode == ZuotiActivity2.MODE_CUOTI) {
                    Thread(Runnable {
                        DbManager.addCuotiNum(question!!.load_id)
                    }).start()
                }
                // With five questions lastIndex is 4: positions 0 to 3 move on, and position 4
                // calls gotoDatika in MODE_EXE.
                if (position < activity.questionList!!.lastIndex) {
                    activity.startChapterTest(position + 1, isSubmit)
                } else {
                    activity.gotoDatika("1", DatikaActivity.MODE_EXE)
                }
            } else {
                // Outside MODE_CUOTI a wrong answer is saved as a new CuotiModel, also on a new
                // thread.
                if (activity.mode != ZuotiActivity2.MODE_CUOTI) {
                    val model = CuotiModel(0, question!!.load_id, question.question_type
                            , question.type_name, activity.subject_type, activity.subject_type_name,
                            activity.queue_plain_id_name, activity.queue_plain_id,
                            0)
                    Thread(Runnable {
                        DbManager.addCuotiItem(model, activity.subject_type)
                    }).start()
                }

                // Concatenates the checked option keys in list order; in single-select mode that
                // is the tapped key.
                var answer = ""
                for (option in activity.listOptions) {
                    if (option.is_check > 0)
                        answer += option.key
                }
                if (answer.length > 1) {
                    answer.substring(0, answer.lastIndex - 1)
                }
                activity.exerciseModel!!.questionList[position]!!.answer = answer
                activity.exerciseModel!!.questionList[position]!!.rightAnswer = rightAnswer.element
                activity.startChapterTest(position, isSubmit)
                activity.findViewById<LinearLayout>(R.id.llYYJD).callOnClick()
            }

        }
        activity.datiOptionAdapter.notifyDataSetChanged()
    }
}
