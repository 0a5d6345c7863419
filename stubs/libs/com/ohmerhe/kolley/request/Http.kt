// Stand-in for Kolley 0.3.1 (com.ohmerhe.kolley:kolley): not served here (JCenter only, with its cookie jar from
// JitPack). Really sends the request through the served Volley 1.2.1: a form POST, or multipart/form-data when
// files { } names any file. Volley delivers onSuccess/onFail (then onFinish) on the main thread.
package com.ohmerhe.kolley.request

import android.content.Context
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.Volley
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLConnection

object Http {
    private lateinit var queue: RequestQueue

    /**
     * This init sets up only a plain Volley queue, with no cookie store, unlike Kolley's, which
     * also installs its persistent cookie jar, so no cookies are kept between requests here.
     */
    fun init(context: Context) {
        queue = Volley.newRequestQueue(context.applicationContext)
    }

    val post: (RequestWrapper.() -> Unit) -> Request<ByteArray> = { block ->
        val wrapper = RequestWrapper()
        wrapper.block()
        val request = ByteRequest(wrapper)
        request.setShouldCache(false)
        // onStart comes before the request is queued, so it never follows a quick reply's onFinish
        wrapper._start()
        queue.add(request)
        request
    }

    private class ByteRequest(private val wrapper: RequestWrapper) :
        Request<ByteArray>(Request.Method.POST, wrapper.url, Response.ErrorListener {
            wrapper._fail(it)
            wrapper._finish()
        }) {
        private val boundary = "----KolleyBoundary" + System.nanoTime()

        override fun getParams(): MutableMap<String, String> = wrapper.paramPairs.pairs

        override fun getBodyContentType(): String =
            if (wrapper.filePairs.pairs.isEmpty()) super.getBodyContentType()
            else "multipart/form-data; boundary=$boundary"

        override fun getBody(): ByteArray? {
            if (wrapper.filePairs.pairs.isEmpty()) return super.getBody()
            val out = ByteArrayOutputStream()
            for ((name, value) in wrapper.paramPairs.pairs) {
                out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n".toByteArray())
                out.write(value.toByteArray(Charsets.UTF_8))
                out.write("\r\n".toByteArray())
            }
            for ((name, path) in wrapper.filePairs.pairs) {
                val file = File(path)
                val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
                out.write(("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"; filename=\"${file.name}\"\r\n" +
                        "Content-Type: $type\r\n\r\n").toByteArray(Charsets.UTF_8))
                out.write(file.readBytes())
                out.write("\r\n".toByteArray())
            }
            out.write("--$boundary--\r\n".toByteArray())
            return out.toByteArray()
        }

        override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> =
            Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))

        override fun deliverResponse(response: ByteArray) {
            wrapper._success(response)
            wrapper._finish()
        }
    }
}
