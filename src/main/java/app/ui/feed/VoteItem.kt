package app.ui.feed

import org.json.JSONObject
import ru.zenvavo.client.model.media.VoteData

class VoteItem (val voteId: Long, val title: String, val subtitle: String,
                val json: JSONObject?, val tags: List<Any>?, var vote: VoteData,
                val kind: UserItem?,
                /** Whether the article was edited after it was published (the FAQ sheet says so). */
                val isEdited: Boolean = false) : FeedItem {

    // kind takes no part in equality or hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is VoteItem) {
            return false
        }
        // vote is mutable, so reassigning it changes both equality and the hash.
        return voteId == other.voteId && title == other.title && subtitle == other.subtitle &&
            json == other.json && tags == other.tags && vote == other.vote
    }

    /**
     * Uses the same fields as equals, so equal items hash alike; null json or tags add 0.
     */
    override fun hashCode(): Int {
        var result = voteId.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + subtitle.hashCode()
        result = result * 31 + (json?.hashCode() ?: 0)
        result = result * 31 + (tags?.hashCode() ?: 0)
        return result * 31 + vote.hashCode()
    }
}
