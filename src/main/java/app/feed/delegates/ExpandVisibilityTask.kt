/*
 * Runnable that shows the expand button only when the description runs past six lines, and shows
 * the fade gradient only while that button is visible and the item is not open. Action 0 reads the
 * open flag as expanded on a ReviewItem; any other action reads selected on a TypedCommentItem.
 */
package app.feed.delegates

import android.view.View
import delegates.DelegateViewHolder
import app.feed.items.ReviewItem
import app.ui.binding.DetailPanelBinding
import app.ui.reader.TypedCommentItem

class ExpandVisibilityTask(
    private val withBinding: DetailPanelBinding,
    private val binding: DelegateViewHolder,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // TextView.lineCount is 0 until the text has a layout, so running this before
                // layout hides both the button and the gradient.
                withBinding.run {
                    buttonExpand.visibility =
                        if (description.lineCount > 6) View.VISIBLE else View.GONE
                    frameGradient.visibility =
                        if ((binding.item as ReviewItem).expanded || buttonExpand.visibility != View.VISIBLE) View.GONE else View.VISIBLE
                }
            }

            else -> {
                withBinding.run {
                    buttonExpand.visibility =
                        if (description.lineCount > 6) View.VISIBLE else View.GONE
                    frameGradient.visibility =
                        if ((binding.item as TypedCommentItem).selected || buttonExpand.visibility != View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
        }
    }
}
