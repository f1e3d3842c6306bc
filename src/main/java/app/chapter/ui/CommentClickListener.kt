package app.chapter.ui

import android.view.View
import app.compat.TaggedWrapper
import app.report.ReportDialogs
import app.ui.reader.BlockItem
import app.ui.reader.CommentFormItem
import app.ui.reader.CommentItem
import app.ui.reader.PageItem
import app.ui.reader.TypedCommentItem
import delegates.DelegateViewHolder
import ru.zenvavo.ui.reader.ReaderActivity

/**
 * One listener serves several comment-area buttons. The kind value picks the branch and decides
 * which item type binding.item is cast to, so pairing a kind with the wrong item type throws
 * ClassCastException on click.
 */
internal class CommentClickListener : View.OnClickListener {

    private val binding: DelegateViewHolder
    private val callback: TaggedWrapper
    private val kind: Int

    override fun onClick(v: View?) {
        when (kind) {
            // Page items pass false here, while the block branch below passes true.
            0 -> callback.updateReaderPage(binding.absoluteAdapterPosition, (binding.item as PageItem).id, false)
            1 -> {
                ReportDialogs.create(
                  (binding.item as TypedCommentItem).comment.id,
                  "social_comments",
                  "comments",
                  "comment"
                ).show(
                  (callback.value as ReaderActivity).supportFragmentManager,
                  "ReportDialog"
                )
            }
            // Kind 2 hides the comment and kind 7 shows it. Kind 2 looks the thread up by
            // sourceId, kind 7 by timestamp. When findThread returns null, the click does nothing.
            2 -> {
                ((callback.value as ReaderActivity).getViewModel()).commentThreads
                  .findThread((binding.item as TypedCommentItem).sourceId)
                  ?.updateCommentVisibility((binding.item as TypedCommentItem).comment, false)
            }
            3 -> callback.showProfile((binding.item as TypedCommentItem).comment.author)
            4 -> callback.showProfile((binding.item as TypedCommentItem).comment.author)
            5 -> callback.showCommentForm(
                (binding.item as TypedCommentItem).sourceId,
                (binding.item as TypedCommentItem).comment
            )
            6 -> callback.showCommentForm((binding.item as CommentFormItem).id, null)
            7 -> {
                ((callback.value as ReaderActivity).getViewModel()).commentThreads
                  .findThread((binding.item as CommentItem).timestamp)
                  ?.updateCommentVisibility((binding.item as CommentItem).comment, true)
            }
            else -> {
                (binding.item as BlockItem).expanded = !(binding.item as BlockItem).expanded
                // The flag is flipped before the rebind so the loading state follows the new
                // value.
                ItemBinder.bindLoadingState(binding, (binding.item as BlockItem).expanded)
                callback.updateReaderPage(
                  binding.absoluteAdapterPosition,
                  (binding.item as BlockItem).id,
                  true
                )
            }
        }
    }

    constructor(callback: TaggedWrapper, binding: DelegateViewHolder, i: Int) {
        this.kind = i
        this.callback = callback
        this.binding = binding
    }

    constructor(binding: DelegateViewHolder, callback: TaggedWrapper) {
        // This constructor always uses kind 8, which falls through to the block-toggle branch.
        this.kind = 8
        this.callback = callback
        this.binding = binding
    }
}
