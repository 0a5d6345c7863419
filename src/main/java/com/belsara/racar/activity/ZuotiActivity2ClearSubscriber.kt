/*
 * Observable source that works on a new thread. When the activity's mmkv is set, it saves
 * collectionIds under a key built from subject_type, "collection" and the user id. It then stores
 * the exercise progress through DbManager.addExerciseItem and completes without emitting any item.
 */
package com.belsara.racar.activity

import com.belsara.racar.MyApplication
import com.belsara.racar.sqlite.DbManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class ZuotiActivity2ClearSubscriber(private val activity: ZuotiActivity2) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        Thread {
            if (ZuotiActivity2MmkvProperty(activity).get() != null) {
                activity.mmkv!!.encode(activity.subject_type.toString() + "collection" + MyApplication.instance!!.userInfoFromLocal!!.id, activity.collectionIds)
            }

            DbManager.addExerciseItem(activity.exerciseModel, activity.queue_plain_id, activity.subject_type)

            emitter.onComplete()
        }.start()

    }
}
