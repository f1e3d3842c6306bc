package app.comments2

import app.comments.CommentUtils
import app.comments.CommentThread
import kotlin.jvm.internal.Lambda
import ru.zenvavo.client.model.user.LibUser

/** Strips the user's replies from a comment and matches comments written by that user. */
internal class UserCommentFilter(
    private val user: LibUser,
    private val variant: Int
) : Lambda<Boolean>(1), Function1<CommentThread, Boolean> {
    /**
     * This mutates its argument. Replies by the user are removed even when it returns false, so as
     * a removeAll predicate it also prunes replies inside the comments it keeps.
     */
    override operator fun invoke(comment: CommentThread): Boolean {
        if (variant == 0) {
            with(CommentUtils) { comment.removeRepliesById(user.id) }
            return comment.comment.author.id == user.id
        }
        with(CommentUtils) { comment.removeRepliesById(user.id) }
        return comment.comment.author.id == user.id
    }
}
