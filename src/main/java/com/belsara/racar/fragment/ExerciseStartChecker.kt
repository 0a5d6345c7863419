/*
 * Supplies an Observable source that looks up the subject's first saved exercise on a worker
 * thread. It fills the fragment's shared lists and completes when that exercise is unfinished.
 * Otherwise it emits false.
 */
package com.belsara.racar.fragment

import com.belsara.racar.sqlite.DbManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class ExerciseStartChecker(private val fragment: KeyiFragment) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        Thread {
            // Both lists are cleared first so that stale data never survives a check that finds
            // nothing.
            fragment.exerciseLocal.clear()
            fragment.questionLocal.clear()
            val list = DbManager.selectExerciseItem(0, fragment.subject)
            // An empty result or a completed first exercise takes the false branch and leaves both
            // lists empty.
            if (list.size > 0 && !list[0].isComplete) {
                fragment.exerciseLocal.addAll(list)
                fragment.questionLocal.addAll(DbManager.selectQuestionItem(list[0].questions, fragment.subject))
                emitter.onComplete()
            } else {
                emitter.onNext(false)
            }
        }.start()
    }
}
