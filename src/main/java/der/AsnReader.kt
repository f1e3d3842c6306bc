package der

import okio.BufferedSource

/** The reader positioned at the content of the current DER element. */
interface AsnReader {
    /** The content bytes. */
    val source: BufferedSource

    /** Where the current element's content ends, counted in bytes read. */
    val limit: Long

    /** True for a constructed element. */
    val constructed: Boolean

    /** The content length, or -1 for an indefinite length. */
    fun length(): Long

    /** Bytes read so far. */
    fun bytesRead(): Long

    /** Reads the rest of the content as UTF-8 text. */
    fun readText(): String
}
