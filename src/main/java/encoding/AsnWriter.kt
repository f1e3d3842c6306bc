package encoding

import okio.BufferedSink

/** The writer of the current DER element's content. */
interface AsnWriter {
    fun sink(): BufferedSink
    fun writeUtf8(s: String)
}
