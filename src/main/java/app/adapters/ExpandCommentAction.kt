package app.adapters

import androidx.core.view.isVisible
import app.databinding.CollectionCoversBinding
import app.databinding.CommentItemBinding
import app.databinding.ThreadCommentBinding
import app.text.links2.TextLinkifier
import delegates.DelegateViewHolder
import app.ui.reader.TypedCommentItem
import app.ui.reviews.ReviewItem

/**
 * Post-bind work for a row, picked by the action code. Any code not listed falls through to the
 * TypedCommentItem expand branch.
 */
class ExpandCommentAction(
        private val binding: DelegateViewHolder<*>,
        private val action: Int
) : () -> Unit {

    override fun invoke() {
        when (action) {
            BindAction.EXPAND_INFO_COMMENT -> {
                val views = binding.viewBinding as CommentItemBinding
                views.buttonExpand.clearAnimation()
                // The 6 matches the collapsed maxLines set in CommentBindAction. lineCount is only
                // meaningful once the text has been laid out.
                views.buttonExpand.isVisible = views.textViewComment.lineCount > 6
                val item = binding.item as SelectableItem
                // The fade gradient shows only while collapsed and when there is something to
                // expand.
                views.frameGradient.isVisible = !item.expanded && views.buttonExpand.isVisible
            }
            BindAction.CLEAR_COLLECTION_COVERS -> {
                val views = binding.viewBinding as CollectionCoversBinding
                // Clears the covers so a reused view does not keep showing the previous item's
                // images.
                views.imageView1.setImageDrawable(null)
                views.imageView2.setImageDrawable(null)
                views.imageView3.setImageDrawable(null)
            }
            BindAction.LINKIFY_REVIEW -> {
                // A failed cast or linkify is logged and swallowed, so the text stays plain
                // instead of crashing the bind.
                try {
                    val item = binding.item as ReviewItem
                    // Only type 2 items get links.
                    if (item.type == 2) {
                        val bindings = binding.viewBinding as ThreadCommentBinding
                        TextLinkifier.linkify(binding.context, bindings.textViewComment, true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            BindAction.EXPAND_REVIEW -> {
                val views = binding.viewBinding as ThreadCommentBinding
                views.buttonExpand.clearAnimation()
                views.buttonExpand.isVisible = views.textViewComment.lineCount > 6
                val item = binding.item as ReviewItem
                views.frameGradient.isVisible = !item.expanded && views.buttonExpand.isVisible
            }
            BindAction.LINKIFY_COMMENT -> {
                try {
                    val item = binding.item as TypedCommentItem
                    if (item.type == 2) {
                        val bindings = binding.viewBinding as ThreadCommentBinding
                        TextLinkifier.linkify(binding.context, bindings.textViewComment, true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                val views = binding.viewBinding as ThreadCommentBinding
                views.buttonExpand.clearAnimation()
                views.buttonExpand.isVisible = views.textViewComment.lineCount > 6
                val item = binding.item as TypedCommentItem
                views.frameGradient.isVisible = !item.expanded && views.buttonExpand.isVisible
            }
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
