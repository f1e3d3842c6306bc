package app.feed.items

import app.comments.CommentThread
import ru.zenvavo.client.model.comment.Comment

/**
 * A comment row of the thread screen (CommentBindAction's REVIEW rows, DetailPanelBinding): type 2
 * is a pinned comment; expanded shows its whole text, which its expand button toggles.
 */
class ReviewItem(val type: Int, val comment: Comment) {
    var expanded = false

    companion object {
        /** A comment's row (a thread's own or the linked one), a pinned one of type 2; any other row as it is. */
        fun rowOf(row: Any): Any {
            val comment = (row as? CommentThread)?.comment ?: row as? Comment
            return if (comment == null) row else ReviewItem(if (comment.sticky != null) 2 else 1, comment)
        }
    }
}
