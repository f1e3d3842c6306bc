package app.listeners

import app.comments.CommentThread
import app.comments2.CommentThread as PageThread
import app.images.ImageLoader
import app.ui.reader.CommentsHeaderItem
import ru.zenvavo.client.model.comment.Comment

/**
 * Hears a thread's loaded comments. Kind 1 is a page's comments in the reader (app.comments2.CommentThread):
 * its rows become the header and the comments down to the comments' level setting, or, with none, the
 * header and the empty message.
 */
class CommentThreadListener(private val kind: Int, private val owner: Any) : CommentsStateListener {
    override fun onResult(list: List<CommentThread>?, comment: Comment?, hasMore: Boolean, emit: Boolean) {
        when (kind) {
            1 -> {
                val thread = owner as PageThread
                thread.paused = false
                if (list.isNullOrEmpty()) {
                    PageThread.showNoComments(thread)
                    return
                }
                val rows = ImageLoader.buildItems(
                    thread.threadId, thread.page, list, null, thread.preferences.commentsMaxLevel.get(), hasMore, false, true
                )
                thread.items.value = listOf(CommentsHeaderItem(thread.threadId, thread.page)) + rows
            }
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
