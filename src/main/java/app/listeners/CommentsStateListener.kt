package app.listeners

import app.comments.CommentThread
import ru.zenvavo.client.model.comment.Comment

/** Hears each published state of a comment thread: its root threads, the pinned comment, whether more pages remain. */
fun interface CommentsStateListener {
    fun onResult(list: List<CommentThread>?, comment: Comment?, hasMore: Boolean, emit: Boolean)
}
