package progress

import okio.Buffer
import okio.ForwardingSource
import okio.Source

/**
 * Passes reads through to [delegate] and tells [onRead] how many bytes each read gave; the end
 * of the stream (-1) is not reported.
 */
class ProgressSource(
    delegate: Source,
    private val onRead: (Long) -> Unit,
) : ForwardingSource(delegate) {

    override fun read(sink: Buffer, byteCount: Long): Long {
        val read = super.read(sink, byteCount)
        if (read != -1L) onRead(read)
        return read
    }
}
