package app.comments

import app.comments.items.CommentListItem
import app.comments.items.CommentPlaceholder
import app.feed.items.CommentText
import app.feed.items.ProgressItem
import ru.zenvavo.client.model.comment.Comment

/**
 * The rows of a comments block: the header (not in a single thread), the linked [comment] first,
 * then each thread depth first down to [maxLevel] replies deep, the "no comments yet" text when
 * nothing follows the header, and a progress row to load more while [hasMore].
 */
fun CommentUtils.buildCommentItems(
    threads: List<CommentThread>?,
    comment: Comment?,
    maxLevel: Int,
    hasMore: Boolean,
    isRefresh: Boolean,
    isThread: Boolean,
): ArrayList<CommentListItem> {
    val items = ArrayList<CommentListItem>()
    if (!isThread) items += CommentPlaceholder
    val start = items.size
    fun add(thread: CommentThread, level: Int) {
        items += thread
        if (level < maxLevel) thread.replies?.forEach { add(it, level + 1) }
    }
    threads?.forEach { if (it.comment.id != comment?.id) add(it, 0) }
    if (comment != null) items.add(start, comment)
    if (!isThread && items.size == start) items += CommentText(null, "Здесь пока нет комментариев")
    if (hasMore && !isThread) items += ProgressItem(isRefresh)
    return items
}
