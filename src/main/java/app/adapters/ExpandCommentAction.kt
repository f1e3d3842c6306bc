/*
 * Runs follow-up work on a row that is already bound, picked by the action code; CommentBindAction
 * posts code 0 to the comment's text view after binding. The expand codes compare the laid-out
 * line count with six to show or hide the expand button, and they show the gradient only for
 * collapsed items whose button is visible. The linkify code makes links clickable in the bodies of
 * type 2 reviews. Codes without a branch throw IllegalStateException.
 */
package app.adapters

import androidx.core.view.isVisible
import app.databinding.CommentItemBinding
import app.ui.binding.DetailPanelBinding as ThreadCommentBinding
import app.text.links2.TextLinkifier
import delegates.DelegateViewHolder
import app.feed.items.ReviewItem

/**
 * Post-bind work for a row, picked by the action code. Codes 1, 4 and any code not listed (the
 * collection covers and the reader's TypedCommentItem rows) wait in ExpandCommentActionPending.kt.
 */
class ExpandCommentAction(
        internal val binding: DelegateViewHolder,
        internal val action: Int
) : () -> Unit {

    override fun invoke() {
        when (action) {
            BindAction.EXPAND_INFO_COMMENT -> {
                val views = binding.binding as CommentItemBinding
                // clearAnimation stops any animation still running on the button before its
                // visibility is set again.
                views.buttonExpand.clearAnimation()
                views.buttonExpand.isVisible = views.textViewComment.lineCount > 6
                val item = binding.item as SelectableItem
                views.frameGradient.isVisible = !item.expanded && views.buttonExpand.isVisible
            }
            BindAction.LINKIFY_REVIEW -> {
                // Any exception here, including a failed cast, is printed and swallowed, so a
                // mismatched holder leaves the text without links instead of crashing.
                try {
                    val item = binding.item as ReviewItem
                    if (item.type == 2) {
                        val bindings = binding.binding as ThreadCommentBinding
                        TextLinkifier.linkify(binding.context, bindings.description, true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            BindAction.EXPAND_REVIEW -> {
                val views = binding.binding as ThreadCommentBinding
                views.buttonExpand.clearAnimation()
                views.buttonExpand.isVisible = views.description.lineCount > 6
                val item = binding.item as ReviewItem
                views.frameGradient.isVisible = !item.expanded && views.buttonExpand.isVisible
            }
            // CLEAR_COLLECTION_COVERS, LINKIFY_COMMENT and else wait in ExpandCommentActionPending.kt.
            else -> throw IllegalStateException("action $action")
        }
    }

    private object BindAction {
        const val EXPAND_INFO_COMMENT = 0
        const val CLEAR_COLLECTION_COVERS = 1
        const val LINKIFY_REVIEW = 2
        const val EXPAND_REVIEW = 3
        const val LINKIFY_COMMENT = 4
    }
}
