package app.comments

import ru.zenvavo.client.model.comment.Comment

/**
 * One comment with its direct replies, each a thread of its own; null when it has none.
 * highlighted marks the comment the screen jumps to.
 */
class CommentThread(
    val comment: Comment,
    var replies: ArrayList<CommentThread>?
) {
    var highlighted = false
}
