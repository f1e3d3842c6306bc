/*
 * Forwards a comments load result to the receiver that kind picks: kind 3 casts receiver to
 * MangaDetailViewModel and passes every argument to showComments unchanged, and any other kind
 * throws IllegalArgumentException.
 */
package app.ui.listeners

import app.comments.CommentThread
import app.comments4.MangaDetailViewModel
import app.listeners.CommentsStateListener
import ru.zenvavo.client.model.comment.Comment

/** A comments listener whose target [kind] selects. */
class ListenerLambda(val kind: Int, val receiver: Any) : CommentsStateListener {
    override fun onResult(list: List<CommentThread>?, comment: Comment?, hasMore: Boolean, emit: Boolean) {
        when (kind) {
            3 -> (receiver as MangaDetailViewModel).showComments(list, comment, hasMore, emit)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
