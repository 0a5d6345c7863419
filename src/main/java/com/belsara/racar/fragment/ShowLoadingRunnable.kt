/*
 * Shows the fragment's loading dialog, which it reaches through the observer.
 */
package com.belsara.racar.fragment

internal class ShowLoadingRunnable(private val observer: KeyiIsStartObserver) : Runnable {
    override fun run() {
        observer.fragment.loadingDialog.show()
    }
}
