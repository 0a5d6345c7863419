/*
 * Runs when OK is pressed in the voice analysis dialog. It rewrites the title, then plays the
 * question's skill_voice through the shared player. VoiceAnalyzePreparedListener starts playback
 * when the player is ready, and any exception is printed.
 */
package com.belsara.racar.activity

import android.text.Html
import android.widget.TextView
import com.belsara.racar.R
import com.belsara.racar.dialog.TextAnylyzeDialog

class VoiceOkClickListener(private val parent: ChapterTestVoiceClickListener): TextAnylyzeDialog.OnOkClickListener {
    override fun onOkClick() {
        // The title is parsed as HTML from position plus one, a dot and the name with each "black"
        // replaced by "red". For position 2 this gives "3." followed by the name.
        parent.activity.findViewById<TextView>(R.id.textTitle).setText(Html.fromHtml((parent.position + 1)
            .toString() + "." + parent.question.name.replace("black", "red")))
        try {
            if (ZuotiActivity2.player!!.isPlaying()) {
                ZuotiActivity2.player?.stop()
            }
            ZuotiActivity2.player?.reset()
            ZuotiActivity2.player?.setDataSource(parent.question.skill_voice)
            ZuotiActivity2.player?.prepareAsync()
            ZuotiActivity2.player?.setOnPreparedListener(VoiceAnalyzePreparedListener)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
