/*
 * Tells the comment list's diff which rows are the same item and which change payload to hand the
 * adapter. Review bodies get special treatment; all other cases defer to MultiTypeDiffCallback
 * with the given mode.
 */
package app.comment

import app.adapter.MultiTypeDiffCallback
import app.comments.items.CommentListItem as CommentSpec
import app.feed.items.ReviewItem
import reviews.adapter.ReviewBody

class ReviewDiffCallback(mode: Int) : MultiTypeDiffCallback(mode) {

    /**
     * Comment rows match by their comment's id, review bodies by title, and any other items by class alone.
     */
    override fun areItemsTheSame(oldItem: CommentSpec, newItem: CommentSpec): Boolean {
        val sameKind = when {
            oldItem is ReviewItem && newItem is ReviewItem -> oldItem.comment.id == newItem.comment.id
            oldItem is ReviewBody && newItem is ReviewBody -> oldItem.title == newItem.title
            else -> oldItem::class == newItem::class
        }
        return sameKind
    }

    override fun getChangePayload(oldItem: CommentSpec, newItem: CommentSpec): Any? {
        return when {
            // Unit is a non-null payload, so a changed review body is rebound with payloads rather
            // than as a full change; every other pair uses the parent's payload.
            oldItem is ReviewBody && newItem is ReviewBody -> Unit
            else -> super.getChangePayload(oldItem, newItem)
        }
    }
}
