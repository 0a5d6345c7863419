/*
 * Hides the fragment's loading dialog, which it reaches through the observer.
 */
package com.belsara.racar.fragment

internal class DismissLoadingRunnable(private val observer: KeyiIsStartObserver) : Runnable {
    override fun run() {
        observer.fragment.loadingDialog.dismiss()
    }
}
