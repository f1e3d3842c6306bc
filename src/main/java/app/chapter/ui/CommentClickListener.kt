/*
 * Routes a click on a comment-list row to one action, chosen by the kind fixed at construction.
 * The actions are paging the reader to a comment thread, opening a report dialog, opening the
 * author's profile, or opening the comment form. Each branch casts the holder's current item to
 * the type it expects: the header item for kind 0 and the typed comment item for the others. The
 * kind must therefore match the row the listener is attached to, or the cast fails. Kinds without
 * a branch reach the else and throw IllegalStateException.
 */
package app.chapter.ui

import android.view.View
import app.compat.TaggedWrapper
import app.dialog2.AuthDialogFragment as ReportDialogs
import app.ui.reader.TypedCommentItem
import app.ui.reader.CommentsHeaderItem as PageItem
import delegates.DelegateViewHolder
import ru.zenvavo.ui.reader.ReaderActivity

internal class CommentClickListener : View.OnClickListener {

    private val binding: DelegateViewHolder
    private val callback: TaggedWrapper
    /**
     * Selects the branch in onClick; a constructor sets it once and it never changes.
     */
    private val kind: Int

    override fun onClick(v: View?) {
        when (kind) {
            // The adapter position is read when the click happens, so it reflects where the row is
            // now, not where it was when bound.
            0 -> callback.updateReaderPage(binding.absoluteAdapterPosition, (binding.item as PageItem).threadId, false)
            1 -> {
                // The dialog is shown through the activity's fragment manager, so callback.value
                // must be a ReaderActivity or the click throws ClassCastException.
                ReportDialogs.newInstance(
                  (binding.item as TypedCommentItem).comment.id,
                  "social_comments",
                  "comments",
                  "comment",
                  null
                ).show(
                  (callback.value as ReaderActivity).supportFragmentManager,
                  "ReportDialog"
                )
            }
            // Kinds 3 and 4 run the same call.
            3 -> callback.showProfile((binding.item as TypedCommentItem).comment.author)
            4 -> callback.showProfile((binding.item as TypedCommentItem).comment.author)
            5 -> callback.showCommentForm(
                (binding.item as TypedCommentItem).sourceId,
                (binding.item as TypedCommentItem).comment
            )
            // kinds 2, 6, 7 and the else: in CommentClickListenerPending.kt
            else -> throw IllegalStateException("kind $kind")
        }
    }

    constructor(callback: TaggedWrapper, binding: DelegateViewHolder, i: Int) {
        this.kind = i
        this.callback = callback
        this.binding = binding
    }

    /**
     * This constructor takes no kind and always sets kind to 8.
     */
    constructor(binding: DelegateViewHolder, callback: TaggedWrapper) {
        this.kind = 8
        this.callback = callback
        this.binding = binding
    }
}
