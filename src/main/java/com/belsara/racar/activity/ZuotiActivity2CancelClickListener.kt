/*
 * When the analysis dialog is cancelled, stops the shared player only if it is playing in
 * MODE_READ_ANALYZE, then always resets playerMode to MODE_READ_TITLE.
 */
package com.belsara.racar.activity

import com.belsara.racar.dialog.TextAnylyzeDialog

class ZuotiActivity2CancelClickListener : TextAnylyzeDialog.OnCancelClickListener {
    override fun onCancelClick() {
        if (ZuotiActivity2.player!!.isPlaying) {
            if (ZuotiActivity2.playerMode == ZuotiActivity2.MODE_READ_ANALYZE) {
                ZuotiActivity2.player?.stop()
            }
        }
        //重置播放状态
        ZuotiActivity2.playerMode = ZuotiActivity2.MODE_READ_TITLE
    }
}
