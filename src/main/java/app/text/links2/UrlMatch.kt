/*
 * Holds one URL found in text with its start and end offsets, with end exclusive as the matcher
 * reports it. Equality and hash use all three fields, so the same URL at different offsets is a
 * different match.
 */
package app.text.links2

class UrlMatch(

    @JvmField val url: String,

    @JvmField val start: Int,

    @JvmField val end: Int,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UrlMatch) return false

        if (url != other.url) return false
        if (start != other.start) return false
        if (end != other.end) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + start
        result = 31 * result + end
        return result
    }

    override fun toString() = "MatchedUrl{url='$url', start=$start, end=$end}"
}
