/*
 * Relays each event of an RxJava Boolean stream to the UI thread of the fragment's mActivity by
 * posting one runnable per event type, each built with this observer; neither the emitted Boolean
 * nor the error is read.
 */
package com.belsara.racar.fragment

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class KeyiIsStartObserver(val fragment: KeyiFragment) : Observer<Boolean> {
    override fun onNext(t: Boolean) {
        fragment.mActivity.runOnUiThread(FreeQuestionRunnable(this))
    }

    override fun onComplete() {
        fragment.mActivity.runOnUiThread(ContinueDialogRunnable(this))
    }

    override fun onSubscribe(d: Disposable) {
        fragment.mActivity.runOnUiThread(ShowLoadingRunnable(this))
    }

    override fun onError(e: Throwable) {
        fragment.mActivity.runOnUiThread(DismissLoadingRunnable(this))
    }
}
