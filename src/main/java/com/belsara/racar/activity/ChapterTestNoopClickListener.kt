/*
 * A shared click listener whose click handler does nothing at all.
 */
package com.belsara.racar.activity

import android.view.View

object ChapterTestNoopClickListener: View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
