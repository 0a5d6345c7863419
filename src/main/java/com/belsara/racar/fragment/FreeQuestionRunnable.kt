/*
 * Hides the loading dialog, then asks the fragment for free questions with argument 2.
 */
package com.belsara.racar.fragment

internal class FreeQuestionRunnable(private val observer: KeyiIsStartObserver) : Runnable {
    override fun run() {
        observer.fragment.loadingDialog.dismiss()
        observer.fragment.getFreeQuestion(2)
    }
}
