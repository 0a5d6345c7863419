/*
 * When the shared player finishes preparing, this sets playerMode to MODE_READ_TITLE and starts
 * playback.
 */
package com.belsara.racar.activity

import android.media.MediaPlayer

object ReadTitlePreparedListener: MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer?) {
        ZuotiActivity2.playerMode = ZuotiActivity2.MODE_READ_TITLE
        ZuotiActivity2.player?.start()
    }
}
