package app.images

import app.comments.CommentThread
import app.ui.reader.ProfileCallbacks
import app.ui.reader.TypedCommentItem

/** The rows of the reader's page comments. */
object ImageLoader {

    /**
     * The rows of [comments] of the thread [threadId]: each comment (TypedCommentItem), followed by its replies
     * while they stand less than [maxLevel] levels deep. No file has a row for more comments or for a branch to
     * load, so none is made for [hasMorePageComments], [showAllReplies] or [allowBranchLoading].
     */
    @JvmStatic
    fun buildItems(
        threadId: Long,
        page: Int,
        comments: List<CommentThread>?,
        parentId: Long?,
        maxLevel: Int,
        hasMorePageComments: Boolean,
        showAllReplies: Boolean,
        allowBranchLoading: Boolean,
    ): MutableList<ProfileCallbacks> {
        val items = ArrayList<ProfileCallbacks>()
        comments?.forEach { addThread(items, threadId, it, maxLevel) }
        return items
    }

    private fun addThread(items: MutableList<ProfileCallbacks>, threadId: Long, thread: CommentThread, maxLevel: Int) {
        items.add(TypedCommentItem(threadId, thread.comment))
        if (thread.comment.level + 1 < maxLevel) thread.replies?.forEach { addThread(items, threadId, it, maxLevel) }
    }
}
