/*
 * Streams a file as an OkHttp request body and publishes upload progress, as a fraction of the
 * file length, to a shared StateFlow while writing.
 */
package app.network

import okhttp3.RequestBody
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.MediaType
import okio.BufferedSink
import okio.source
import java.io.File
import java.io.FileInputStream

class FileRequestBody(
    private val file: File,
    private val contentType: MediaType,
    private val progressFlow: MutableStateFlow<Float>
) : RequestBody() {

    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType {
        return contentType
    }

    override fun writeTo(sink: BufferedSink) {
        val length = file.length()
        var uploaded = 0L

        FileInputStream(file).source().use { source ->
            var read: Long
            // Each read takes up to 2048 bytes and is flushed at once, so with full reads a
            // 4096-byte file reports 0.5 then 1.0; an empty file reads -1 at once and sets
            // nothing.
            while (source.read(sink.buffer, 2048L).also { read = it } != -1L) {
                uploaded += read
                sink.flush()
                val progress = uploaded.toFloat() / length
                progressFlow.value = progress
            }
        }
    }
}
