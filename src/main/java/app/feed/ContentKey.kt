/*
 * Key for feed content that compares by media id, JSON payload, update time and tags. equalsFields
 * and hashFields cover every field except tags, and the final equals and hashCode add tags on top,
 * so subclasses cannot change identity. Two keys that differ only in tags pass equalsFields but
 * fail equals.
 */
package app.feed

import org.json.JSONObject

abstract class ContentKey(
    val mediaId: Long,
    val payload: JSONObject,
    val updatedAt: Long,
    val tags: Set<*>,
) {
    /**
     * Subclasses may override version, but it plays no part in equality or hashing.
     */
    open val version: String get() = "1"

    /** Сравнение по полям, кроме [tags]. */
    fun equalsFields(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentKey) return false
        if (mediaId != other.mediaId) return false
        if (payload != other.payload) return false
        if (updatedAt != other.updatedAt) return false
        return true
    }

    /** Хэш, зависящий от тех же полей, что и [equalsFields]. */
    fun hashFields(): Int {
        var result = mediaId.hashCode()
        result = 31 * result + payload.hashCode()
        result = 31 * result + updatedAt.hashCode()
        return result
    }

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentKey) return false
        if (!equalsFields(other)) return false
        if (tags != other.tags) return false
        return true
    }

    final override fun hashCode(): Int {
        return hashFields() * 31 + tags.hashCode()
    }
}
