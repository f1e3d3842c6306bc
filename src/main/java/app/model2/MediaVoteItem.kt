/*
 * A list row pairing a media object with its title, subtitle, optional id and optional vote,
 * compared on every field.
 */
package app.model2

import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.VoteData

/**
 * vote is the only mutable field and feeds both equals and hashCode, so changing it alters the
 * item's hash while it may sit in a hash-based collection.
 */
class MediaVoteItem(
    val mediaId: Long?,
    val media: Media,
    val title: String,
    val subtitle: String,
    var vote: VoteData?
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaVoteItem) return false
        if (mediaId != other.mediaId) return false
        if (media != other.media) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (vote != other.vote) return false
        return true
    }

    override fun hashCode(): Int {
        var result = mediaId?.hashCode() ?: 0
        result = result * 31 + media.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + subtitle.hashCode()
        result = result * 31 + (vote?.hashCode() ?: 0)
        return result
    }
}
