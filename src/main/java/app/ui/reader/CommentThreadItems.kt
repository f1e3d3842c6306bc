package app.ui.reader

/** The head of a page's comments (app.comments2.CommentThread): the thread of page [page], keyed [threadId]. */
data class CommentsHeaderItem(val threadId: Long, val page: Int) : ProfileCallbacks

/** The line that frames a page's comment thread opened on its own (CommentThread.notifyItemUpdated). */
data class ThreadDividerItem(val threadId: Long) : ProfileCallbacks

/** A page's comments while the reader's comments are switched off (AppPreferences.readerCommentsDisabled). */
object CommentsHiddenItem : ProfileCallbacks

/** A page's comments while the chapter's comments are closed (close level 3 or more). */
object CommentsBlockedItem : ProfileCallbacks

/** A page's comments while they load. */
class LoadingItem : ProfileCallbacks {
    override fun equals(other: Any?): Boolean = other is LoadingItem

    override fun hashCode(): Int = 0
}
