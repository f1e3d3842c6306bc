/*
 * Deletes a comment on the server. When the result type is 1 or 2, it removes the comment from the
 * loaded threads in place and refreshes state; the result goes to eventChannel either way.
 */
package app.comments3

import app.comments.CommentUtils.findCommentByParentId
import app.comments.CommentThread
import ru.zenvavo.client.model.comment.Comment

fun CommentThreadViewModel.deleteComment(
    sourceId: String,
    comment: Comment,
) = launch {
    val result = remoteSource.chapterApi.deleteComment(comment.id, sourceId)
    if (result.type == 2 || result.type == 1) {
        val rootId = comment.rootId
        if (rootId == null) {
            // A comment with no rootId is top level, so it is looked up by id in the root list.
            val index = commentsState.value?.first?.indexOfFirst { it.comment.id == comment.id }
            if (index != null && index != -1) {
                (commentsState.value?.first as? ArrayList<CommentThread>)?.removeAt(index)
            }
        } else {
            // firstOrNull gives null if no loaded comment has this rootId.
            val parentComment = commentsState.value?.first?.firstOrNull { it.comment.id == comment.rootId }
            // A reply is found through its root thread, then the nested thread from
            // findCommentByParentId, and is removed from that thread's replies.
            val replies = parentComment
                ?.let { findCommentByParentId(it, comment) }
                ?.replies as? ArrayList<CommentThread>
            replies?.indexOfFirst { it.comment.id == comment.id }
                ?.takeIf { it != -1 }
                ?.let { replies?.removeAt(it) }
        }
        // Runs even when no item matched and nothing was removed.
        updateState(force = false, delay = 15)
    }
    eventChannel.send(result)
}
