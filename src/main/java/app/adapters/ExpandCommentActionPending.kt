// Moved out of ExpandCommentAction.kt word for word: codes 1 (a collection row's covers:
// CollectionCoversBinding exists in no file), 4 and else (the reader's comment rows: TypedCommentItem,
// out). Each goes back into ExpandCommentAction.invoke when its types come in; this file stays out of
// the build.
package app.adapters

import androidx.core.view.isVisible
import app.databinding.CollectionCoversBinding
import app.databinding.ThreadCommentBinding
import app.text.links2.TextLinkifier
import app.ui.reader.TypedCommentItem

internal fun ExpandCommentAction.invokePending() {
        when (action) {
            BindAction.CLEAR_COLLECTION_COVERS -> {
                val views = binding.viewBinding as CollectionCoversBinding
                // Clears the covers so a reused view does not keep showing the previous item's
                // images.
                views.imageView1.setImageDrawable(null)
                views.imageView2.setImageDrawable(null)
                views.imageView3.setImageDrawable(null)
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
