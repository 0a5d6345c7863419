/*
 * Runnable that, when run, passes one CuotiModel and the activity's subject_type to
 * DbManager.addCuotiItem.
 */
package com.belsara.racar.activity

import com.belsara.racar.model.CuotiModel
import com.belsara.racar.sqlite.DbManager

class ZuotiActivity2AddCuotiItemRunnable(private val activity: ZuotiActivity2, private val cuoti: CuotiModel) : Runnable {
    override fun run() {
        DbManager.addCuotiItem(cuoti, activity.subject_type)
    }

}
