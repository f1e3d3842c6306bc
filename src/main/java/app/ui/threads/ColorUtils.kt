package app.ui.threads

import app.feed.items.ReviewItem

/** The thread rows' indent. */
object ColorUtils {
    /** How deep [item]'s comment stands in its thread: a root comment is 0, a reply one more than its parent. */
    fun depthOf(item: ReviewItem): Int = item.comment.level

    /** The view key of a comment row: the same for each row of one class. */
    fun hashOf(item: Any): Int = item.javaClass.name.hashCode()
}
