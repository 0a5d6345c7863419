/*
 * Handles the click that submits an answer in the chapter test and updates the shared
 * exerciseModel of ZuotiActivity2. Every click first raises answered_num. A right answer is stored
 * as both answer and rightAnswer, and right_num goes up. In MODE_CUOTI it also starts a background
 * runnable. The test then moves to the next question, or to the answer sheet after the last one. A
 * wrong answer does several things. Outside MODE_CUOTI it saves a CuotiModel on a background
 * thread. It records the keys of the checked options, redraws the same question and clicks llYYJD.
 */
package com.belsara.racar.activity

import android.view.View
import android.widget.LinearLayout
import com.belsara.racar.R
import com.belsara.racar.model.CuotiModel
import com.belsara.racar.model.NewQuestion
import kotlin.jvm.internal.Ref

/**
 * rightAnswer is a Ref, so the listener reads its element when clicked, and a value set after
 * construction is still seen.
 */
class ChapterTestAnswerClickListener(private val activity: ZuotiActivity2, private val rightAnswer: Ref.ObjectRef<String>, private val position: Int, private val question: NewQuestion, private val isSubmit: Boolean): View.OnClickListener {
    override fun onClick(view: View?) {
        activity.also {
            it.exerciseModel.answered_num++
            if (activity.checkAnswerExercise(rightAnswer.element)) {
                it.exerciseModel.questionList[position].answer =
                    rightAnswer.element
                it.exerciseModel.questionList[position].rightAnswer =
                    rightAnswer.element
                it.exerciseModel.right_num++

                if (it.mode == ZuotiActivity2.MODE_CUOTI) {
                    // In MODE_CUOTI a right answer runs ZuotiActivity2AddCuotiNumRunnable on its own thread,
                    // so the click does not wait for it.
                    Thread(ZuotiActivity2AddCuotiNumRunnable(question)).start()
                }

                // With 10 questions, position 8 opens position 9, and position 9 goes to the
                // answer sheet.
                if (position < it.questionList.size - 1) {
                    it.startChapterTest(position + 1, isSubmit)
                } else {
                    it.gotoDatika("1", DatikaActivity.MODE_EXE)
                }
            } else {
                if (it.mode != ZuotiActivity2.MODE_CUOTI) {
                    val cuotiModel = CuotiModel(
                        0, question.load_id,
                        question.question_type, question.type_name, it.subject_type,
                        it.subject_type_name, it.queue_plain_id_name, it.queue_plain_id, 0
                    )
                    Thread(ZuotiActivity2AddCuotiItemRunnable(it, cuotiModel)).start()
                }

                // The keys of the checked options are joined in listOptions order, so checking A
                // and C records "AC". With nothing checked, an empty answer is recorded.
                var answer = ""
                it.listOptions.forEach { option ->
                    if (option.is_check > 0) {
                        answer += option.key
                    }
                }
                if (answer.length > 1) {
                    // the trimmed result is not used
                    answer.substring(0, answer.lastIndex - 1)
                }
                it.exerciseModel.questionList[position].answer =
                    answer
                it.exerciseModel.questionList[position].rightAnswer =
                    rightAnswer.element

                // Passing the same position redraws the current question with the recorded answer.
                it.startChapterTest(position, isSubmit)

                it.findViewById<LinearLayout>(R.id.llYYJD).callOnClick()
            }
        }
    }
}
