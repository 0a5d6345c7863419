/*
 * Fills the activity's shared textAnylyzeDialog in MODE_VOICE with the question's skill text and
 * image, and attaches a VoiceOkClickListener built from this listener. The dialog is shown only if
 * it is not already showing, so a repeat click just refreshes its data.
 */
package com.belsara.racar.activity

import android.view.View
import com.belsara.racar.dialog.TextAnylyzeDialog
import com.belsara.racar.model.NewQuestion

class ChapterTestVoiceClickListener(val activity: ZuotiActivity2, val question: NewQuestion, val position: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        activity.textAnylyzeDialog.setData(TextAnylyzeDialog.MODE_VOICE, question.skill, question.skill_image, question.skill_image_width, question.skill_image_height)
        activity.textAnylyzeDialog.onOkClickListener = VoiceOkClickListener(this)
        if (!activity.textAnylyzeDialog.isShowing()) {
            activity.textAnylyzeDialog.show()
        }
    }
}
