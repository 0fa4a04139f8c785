/*
 * Wraps an OkHttp request body so that the upload streams the given byte array to the sink in
 * 2048-byte chunks and reports progress as a percentage. The length and media type come from the
 * delegate body, but the bytes written always come from the array. Progress callbacks are posted
 * to the main looper before each chunk is written.
 */
package com.synevik.library.utils.upload_download

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class CountingRequestBody(
    private val bytes: ByteArray,
    private val delegate: RequestBody,
    private val onRequestProgress: (Float) -> Unit
) : RequestBody() {

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }

    /**
     * An IOException from the delegate turns into -1, which OkHttp reads as an unknown length.
     */
    override fun contentLength(): Long =
        try {
            delegate.contentLength()
        } catch (e: IOException) {
            e.printStackTrace()
            -1
        }

    override fun contentType(): MediaType? = delegate.contentType()

    override fun writeTo(sink: BufferedSink) {
        Log.d("CountingRequestBody", "writeTo")
        val total = bytes.size.toLong()
        val maxBufferSize = DEFAULT_BUFFER_SIZE
        val buffer = ByteArray(maxBufferSize)
        val uploaded = Ref.LongRef()

        // An empty array reads -1 at once, so the loop ends before any progress is posted and
        // nothing is divided by a zero total.
        ByteArrayInputStream(bytes).use { input ->
            val handler = Handler(Looper.getMainLooper())
            do {
                val read = input.read(buffer)
                if (read == -1) {
                    break
                }

                // Progress is reported in percent on the main thread
                handler.post { onRequestProgress.invoke(uploaded.element * 100f / total) }
                uploaded.element += read.toLong()
                sink.write(buffer, 0, read)
            } while (read != -1)
        }
    }
}
