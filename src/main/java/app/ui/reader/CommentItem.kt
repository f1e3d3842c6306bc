/*
 * Wraps a comment as a full-span list entry, indented by the comment's level, whose identity rests
 * only on the comment id and the comment type.
 */
package app.ui.reader

import app.listing.ListEntry
import app.ui.threads.ColorUtils
import ru.zenvavo.client.model.comment.Comment

class CommentItem(
    val timestamp: Long,
    val comment: Comment,
    val commentType: Int
) : ProfileCallbacks, ListEntry {

    override fun isFullSpan(): Boolean = true

    override fun indent(): Int = comment.level

    override fun viewKey(): Int = ColorUtils.hashOf(this)

    /**
     * Every instance reports the same id, -1, whatever its comment.
     */
    override fun getId(): Long = -1L

    override fun equals(other: Any?): Boolean {
        // The timestamp is left out, so the same comment and type with different timestamps
        // compare equal.
        if (other !is CommentItem) return false
        return comment.id == other.comment.id && other.commentType == commentType
    }

    override fun hashCode(): Int {
        val id = comment.id
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, then mixes in the
        // type.
        return (id xor (id ushr 32)).toInt() * 31 + commentType
    }

}
