/*
 * Wraps an Okio source and, after each read, sets the fraction of contentLength consumed so far on
 * the progress flow, which must be a MutableStateFlow.
 */
package app.network

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import okio.Buffer
import okio.ForwardingSource
import okio.Source

class ProgressForwardingSource(
    delegate: Source,
    private val contentLength: Long,
    private val progressCallback: Flow<Float>
) : ForwardingSource(delegate) {

    private var bytesRead: Long = 0

    override fun read(sink: Buffer, byteCount: Long): Long {
        val numRead = super.read(sink, byteCount)

        // A zero or negative length skips progress, avoiding division by zero; end of stream (-1)
        // adds nothing.
        if (contentLength > 0) {
            bytesRead += if (numRead != -1L) numRead else 0

            val progress =
                bytesRead.toDouble() / contentLength.toDouble()

            (progressCallback as MutableStateFlow<Float>).value = progress.toFloat()
        }

        return numRead
    }
}
