/*
 * Emits whether the locally stored question-list version is older than the server's
 * request_version, doing the database lookup on its own thread and emitting true when an update is
 * due.
 */
package com.belsara.racar.fragment

import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.sqlite.DbManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object HasUpdateSubscribe :ObservableOnSubscribe<Boolean>{
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        //在子线程查本地题库版本，与服务端版本比较
        Thread {
            val version: Int =
                DbManager.selectQuestionVersion(
                    Constant.LOAD_FREE_LIST,
                    2
                )
            emitter.onNext(version < MyApplication.instance.systemInfoFromLocal!!.request_version)
        }.start()
    }

}
