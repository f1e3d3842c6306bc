/*
 * Wraps a comment with its source id and a validated type as a list entry that is not full span,
 * indented by the comment's level and identified by the comment's id. A mutable selected flag
 * takes part in both equality and hashing.
 */
package app.ui.reader

import app.listing.ListEntry
import app.ui.threads.ColorUtils
import app.checks.ArgumentChecks
import ru.zenvavo.client.model.comment.Comment
import enums.PersonTypeMapper

class TypedCommentItem(
    val sourceId: Long,
    val comment: Comment,
    val commentType: Int = 1
) : ProfileCallbacks, ListEntry {

    init {
        // The check runs at construction, before the item can be used anywhere.
        ArgumentChecks.requireValid(commentType, "commentType")
    }

    /**
     * Toggling this changes equals and hashCode, so an item kept in a hash set or map must be
     * removed before it is toggled and re-added after.
     */
    var selected = false

    override fun isFullSpan(): Boolean = false

    override fun indent(): Int = comment.level

    override fun viewKey(): Int = ColorUtils.hashOf(this)

    override fun getId(): Long = comment.id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypedCommentItem) return false
        if (sourceId != other.sourceId) return false
        if (comment != other.comment) return false
        if (commentType != other.commentType) return false
        return selected == other.selected
    }

    override fun hashCode(): Int {
        var result = sourceId.hashCode()
        result = 31 * result + comment.hashCode()
        // The hash passes the type through PersonTypeMapper, while equals compares the raw integer
        // values.
        result = 31 * result + PersonTypeMapper.hashCodeOf(commentType)
        result = 31 * result + selected.hashCode()
        // hash of a flag that is always false
        result = 31 * result + false.hashCode()
        return result
    }

}
