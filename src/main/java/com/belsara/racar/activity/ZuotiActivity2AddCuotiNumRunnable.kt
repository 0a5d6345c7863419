/*
 * Runnable that, when run, calls DbManager.addCuotiNum with the load_id of the given question.
 */
package com.belsara.racar.activity

import com.belsara.racar.model.NewQuestion
import com.belsara.racar.sqlite.DbManager

class ZuotiActivity2AddCuotiNumRunnable(private val question: NewQuestion) : Runnable{
    override fun run() {
        DbManager.addCuotiNum(question.load_id)
    }

}
