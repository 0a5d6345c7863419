/*
 * Plays the question's read_topic audio through the static ZuotiActivity2.player. It stops the
 * player if it is playing, resets it, sets the source and prepares it asynchronously.
 * EmuReadTitlePreparedListener starts playback once the player is ready. A null player makes the
 * !! throw, and the catch prints that exception.
 */
package com.belsara.racar.activity

import android.view.View
import com.belsara.racar.model.NewQuestion

class EmuReadClickListener(private val question: NewQuestion): View.OnClickListener {
    override fun onClick(view: View?) {
        try {
            if (ZuotiActivity2.player!!.isPlaying()) {
                ZuotiActivity2.player?.stop()
            }
            ZuotiActivity2.player?.reset()
            ZuotiActivity2.player?.setDataSource(question.read_topic)
            ZuotiActivity2.player?.prepareAsync()
            ZuotiActivity2.player?.setOnPreparedListener(EmuReadTitlePreparedListener)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
