package app.comments

import ru.zenvavo.client.model.comment.Comment

/** One comment with its direct replies, each a thread of its own; null when it has none. */
class CommentThread(
    val comment: Comment,
    val replies: ArrayList<CommentThread>?
)
