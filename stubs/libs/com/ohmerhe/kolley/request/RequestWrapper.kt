// Stand-in for Kolley 0.3.1 (com.ohmerhe.kolley:kolley): not served here (JCenter only, with its cookie jar from
// JitPack). Collects what an Http.post { } block sets: url, form params, files and the callbacks (held under names
// of their own, so that a finish() inside a callback still finishes the activity).
package com.ohmerhe.kolley.request

import com.android.volley.VolleyError

open class RequestWrapper {
    var url: String = ""

    internal val paramPairs = RequestPairs()
    internal val filePairs = RequestPairs()
    internal var _start: () -> Unit = {}
    internal var _finish: () -> Unit = {}
    internal var _success: (ByteArray) -> Unit = {}
    internal var _fail: (VolleyError) -> Unit = {}

    val params: (RequestPairs.() -> Unit) -> Unit = { it(paramPairs) }
    val files: (RequestPairs.() -> Unit) -> Unit = { it(filePairs) }

    fun onStart(onStart: () -> Unit) {
        _start = onStart
    }

    fun onFinish(onFinish: () -> Unit) {
        _finish = onFinish
    }

    fun onSuccess(onSuccess: (ByteArray) -> Unit) {
        _success = onSuccess
    }

    fun onFail(onFail: (VolleyError) -> Unit) {
        _fail = onFail
    }
}
