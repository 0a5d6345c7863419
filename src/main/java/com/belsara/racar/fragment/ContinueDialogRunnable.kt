/*
 * Runs after an unfinished sequential exercise has been found. It hides the loading dialog, wires
 * the continue dialog's two buttons and shows the dialog. Cancel asks the fragment for free
 * questions. OK resumes the saved exercise in ZuotiActivity2. The exercise data comes from
 * exerciseLocal and questionLocal, which must already be filled.
 */
package com.belsara.racar.fragment

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.belsara.dialog.OkCancelDialog
import com.belsara.racar.MyApplication
import com.belsara.racar.activity.ZuotiActivity2
import com.belsara.tool.ActivityUtils
import java.io.Serializable

internal class ContinueDialogRunnable(private val observer: KeyiIsStartObserver) : Runnable {
    override fun run() {
        observer.fragment.loadingDialog.dismiss()
        observer.fragment.continueDialog
                .setOnCancelClickListener(object : OkCancelDialog.OnCancelClickListener {
                    override fun onCancelClick() {
                        // Cancel starts fresh through the fragment's getFreeQuestion with argument
                        // 2 instead of resuming.
                        observer.fragment.getFreeQuestion(2)
                    }
                })
        observer.fragment.continueDialog
                .setOnOkClickListener(object : OkCancelDialog.OnOkClickListener {
                    override fun onOkClick() {
                        val bundle = Bundle()
                        bundle.run {
                            putInt("subject_type", observer.fragment.subject)
                            // Only the first saved exercise is used, matching the single record
                            // that ExerciseStartChecker checks.
                            putInt("position", observer.fragment.exerciseLocal[0].currentPosition)
                            putBoolean("hasExercise", true)
                            putSerializable("exerciseLocal", observer.fragment.exerciseLocal[0] as Serializable)
                            putString("title", "顺序练习")
                            putString("subject_type_name", when (observer.fragment.subject) {
                                1 -> "科目一"
                                2, 4 -> "科目四"
                                5 -> "满分学习"
                                6 -> "注销恢复"
                                else -> ""
                            })

                            var templist = JSON.toJSONString(observer.fragment.questionLocal)
                            // Wraps the JSON array in an object under an unquoted lists key, so
                            // [a,b] becomes {lists:[a,b]}.
                            templist = "{lists:" + templist + "}"

                            putInt("mode", ZuotiActivity2.MODE_SHUNXU)
                            putBoolean("tempQuestions", true)
                            // The questions travel through an application field instead of the
                            // bundle. The tempQuestions flag is set alongside it.
                            MyApplication.instance.questionsTemp = templist
                            putString("title", "顺序练习")
                            ActivityUtils.openActivity(observer.fragment.mContext, ZuotiActivity2::class.java, bundle)
                        }
                    }
                })
        observer.fragment.continueDialog.show()
    }
}
