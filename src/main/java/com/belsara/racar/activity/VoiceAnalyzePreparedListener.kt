/*
 * When the shared player finishes preparing, this sets playerMode to MODE_READ_ANALYZE and starts
 * playback.
 */
package com.belsara.racar.activity

import android.media.MediaPlayer

object VoiceAnalyzePreparedListener: MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer?) {
        ZuotiActivity2.playerMode = ZuotiActivity2.MODE_READ_ANALYZE
        ZuotiActivity2.player?.start()
    }
}
