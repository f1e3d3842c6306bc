/*
 * Presents bytes held in several arrays as one ByteString without joining them. Each positional
 * lookup maps a logical position to a segment through SegmentLookup, then converts it with
 * directory. The segment's logical start is the previous cumulative end, or 0 for the first
 * segment. Its array index is the stored start plus the distance from that logical start. Copying,
 * hashing and digesting walk the segments in order, while utf8, base64, toString and lowercasing
 * first flatten into a plain ByteString.
 */
package app.io

import bytestring.SegmentLookup
import java.security.MessageDigest
import kotlin.math.min

/**
 * A ByteString implementation that uses an array of byte arrays (segments) instead of a single contiguous array.
 *
 * The first half of [directory] holds each segment's cumulative end offset, the second half holds
 * each segment's start position inside its byte array.
 */
internal class SegmentedByteString(
    @Transient val segments: Array<ByteArray>,
    @Transient
    val directory: IntArray
) : ByteString(ByteString.EMPTY.data) {

    /**
     * Cached hashCode where 0 means not yet computed, so content whose hash really is 0 is
     * recomputed on every call.
     */
    private var hash: Int = 0

    /**
     * The last cumulative end is the total length, which needs at least one segment in the array.
     */
    override fun size(): Int = directory[segments.size - 1]

    override fun getByte(pos: Int): Byte {
        androidx.appcompat.app.a_2.i(directory[segments.size - 1].toLong(), pos.toLong(), 1L)
        val s = segment(pos)
        // Example: segments of 3 and 5 bytes starting at array indexes 0 and 2 give directory [3,
        // 8, 0, 2]. Position 5 falls in segment 1, whose logical start is 3, so the byte read is
        // segments[1][2 + 2].
        val segmentOffset = if (s == 0) 0 else directory[s - 1]
        val offset = directory[s + segments.size] + (pos - segmentOffset)
        return segments[s][offset]
    }

    /** Returns the index of the segment containing the byte at `pos`. */
    private fun segment(pos: Int): Int = SegmentLookup.segment(this, pos)

    override fun rangeEquals(
        offset: Int,
        other: ByteArray,
        otherOffset: Int,
        byteCount: Int
    ): Boolean {
        // An out-of-range window on either side yields false instead of an exception.
        if (offset < 0 || offset > size() - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount
        ) {
            return false
        }

        var segmentIndex = segment(offset)
        var mutableOffset = offset
        var mutableOtherOffset = otherOffset
        var remainingByteCount = byteCount

        while (remainingByteCount > 0) {
            val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
            val segmentSize = directory[segmentIndex] - segmentOffset
            val segmentPos = directory[segments.size + segmentIndex] + (mutableOffset - segmentOffset)
            // Takes the smaller of what remains and what this segment still holds past
            // mutableOffset, so a range spanning segments is checked piece by piece. With segment
            // ends [3, 8], offset 2 and byteCount 4, the pieces are 1 byte and then 3 bytes.
            val segmentByteCount = min(remainingByteCount, segmentOffset + segmentSize - mutableOffset)

            if (!androidx.appcompat.app.a_2.f(
                    segments[segmentIndex], segmentPos,
                    mutableOtherOffset, other, segmentByteCount
                )
            ) {
                return false
            }

            mutableOffset += segmentByteCount
            mutableOtherOffset += segmentByteCount
            remainingByteCount -= segmentByteCount
            segmentIndex++
        }

        return true
    }

    override fun toByteArray(): ByteArray {
        val result = ByteArray(size())
        var pos = 0
        var i = 0
        val segmentsSize = segments.size
        while (i < segmentsSize) {
            val segmentPos = directory[segmentsSize + i]
            val nextSegmentOffset = directory[i]
            // A segment's length is its cumulative end minus the previous cumulative end, which
            // pos holds from the last pass.
            val segmentSize = nextSegmentOffset - pos
            segments[i].copyInto(result, pos, segmentPos, segmentPos + segmentSize)
            pos = nextSegmentOffset
            i++
        }
        return result
    }

    /**
     * Builds a fresh copy on each call rather than exposing segment storage.
     */
    override fun internalArray(): ByteArray = toByteArray()

    /**
     * Appends the first byteCount bytes to buffer, one piece per segment, each wrapped in a
     * Segment built on the existing segment array with shared = true.
     */
    override fun write(buffer: Buffer, byteCount: Int) {
        var segmentIndex = segment(0)
        var remainingByteCount = byteCount
        var segmentOffset = 0

        while (remainingByteCount > 0) {
            // Here segmentPos is the segment's logical start and segmentOffset is the logical
            // position written so far.
            val segmentPos = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
            val segmentSize = directory[segmentIndex] - segmentPos
            val bytesToEnd = min(remainingByteCount, segmentPos + segmentSize - segmentOffset)
            val pos = directory[segments.size + segmentIndex] + (segmentOffset - segmentPos)

            val segment = Segment(segments[segmentIndex], pos, pos + bytesToEnd, shared = true)
            val head = buffer.head
            // An empty buffer gets a one-node circular list; otherwise the new node is pushed onto
            // head.prev, the list's last node.
            if (head == null) {
                segment.prev = segment
                segment.next = segment
                buffer.head = segment
            } else {
                head.prev!!.push(segment)
            }

            remainingByteCount -= bytesToEnd
            segmentOffset += bytesToEnd
            segmentIndex++
        }

        // The buffer's size grows once, by the whole count, after every piece is linked.
        buffer.size += byteCount
    }

    override fun utf8(): String = toByteString().utf8()

    override fun digest(algorithm: String): ByteString {
        // getInstance throws NoSuchAlgorithmException for an unknown name; feeding the slices in
        // logical order hashes the same bytes as the flattened form.
        val messageDigest = MessageDigest.getInstance(algorithm)
        var pos = 0
        val segmentsSize = segments.size
        for (i in 0 until segmentsSize) {
            val segmentPos = directory[segmentsSize + i]
            val nextSegmentOffset = directory[i]
            val len = nextSegmentOffset - pos
            messageDigest.update(segments[i], segmentPos, len)
            pos = nextSegmentOffset
        }
        return ByteString(messageDigest.digest())
    }

    override fun startsWith(prefix: ByteString, prefixSize: Int): Boolean {
        // A prefix longer than this string cannot match.
        if (size() - prefixSize < 0) return false
        var segmentIndex = segment(0)
        var i = 0
        var j = 0
        var length = prefixSize

        while (j < length) {
            val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
            val segmentSize = directory[segmentIndex] - segmentOffset
            val segmentPos = directory[segments.size + segmentIndex] + (j - segmentOffset)
            // Counts the bytes to compare here: up to the prefix end or the segment end, whichever
            // comes first, minus the logical position j. i tracks the same position inside prefix.
            val segmentByteCount = min(length, segmentOffset + segmentSize) - j

            // The comparison is delegated to prefix, reading from this segment's array starting at
            // segmentPos.
            if (!prefix.rangeEquals(i, segments[segmentIndex], segmentPos, segmentByteCount)) {
                return false
            }

            i += segmentByteCount
            j += segmentByteCount
            segmentIndex++
        }

        return true
    }

    override fun toAsciiLowercaseInternal(): ByteString =
        toByteString().toAsciiLowercaseInternal()

    override fun base64(): String = toByteString().base64()

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other is ByteString -> {
            // Equal sizes plus a full-length prefix match means identical content, whatever
            // storage the other string uses.
            other.size() == size() && startsWith(other, size())
        }
        else -> false
    }

    override fun hashCode(): Int {
        var localHash = hash
        if (localHash != 0) return localHash
        localHash = 1
        var pos = 0
        val segmentsSize = segments.size
        for (i in 0 until segmentsSize) {
            val segmentPos = directory[segmentsSize + i]
            val nextSegmentOffset = directory[i]
            val segmentSize = nextSegmentOffset - pos
            val segment = segments[i]
            var j = segmentPos
            val limit = segmentPos + segmentSize
            while (j < limit) {
                // Uses the 31-based formula of Arrays.hashCode, starting from 1, over the bytes in
                // logical order, so the result matches that of the flattened bytes.
                localHash = 31 * localHash + segment[j]
                ++j
            }
            pos = nextSegmentOffset
        }
        hash = localHash
        return localHash
    }

    override fun toString(): String = toByteString().toString()

    private fun toByteString(): ByteString = ByteString(toByteArray())
}
