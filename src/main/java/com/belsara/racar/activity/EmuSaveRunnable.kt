/*
 * Saves the parent listener's exerciseModel through DbManager with its queue_plain_id and
 * subject_type. EmuItemClickListener runs it on a new thread.
 */
package com.belsara.racar.activity

import com.belsara.racar.sqlite.DbManager

class EmuSaveRunnable(private val parent: EmuItemClickListener): Runnable {
    override fun run() {
        DbManager.addExerciseItem(parent.activity.exerciseModel, parent.activity.queue_plain_id, parent.activity.subject_type)
    }
}
