package app.ui.threads

import app.feed.items.ReviewItem

/** The thread rows' indent. */
object ColorUtils {
    /** How deep [item]'s comment stands in its thread: a root comment is 0, a reply one more than its parent. */
    fun depthOf(item: ReviewItem): Int = item.comment.level
}
