/*
 * Handles taps on review tabs: action 0 shows a views tooltip below the views button, and any
 * other code jumps the list to the comment section.
 */
package app.comment

import android.view.View
import app.comments.items.CommentPlaceholder
import databinding.FragmentReviewBinding as ListBinding
import ru.zenvavo.R

class ReviewTabClickListener(
    private val fragment: CommentFragment,
    private val binding: ListBinding,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) = when (action) {
        0 -> openContextMenu()
        else -> scrollToComments()
    }

    fun openContextMenu() {
        val context = fragment.requireContext()
        val title = fragment.getString(R.string.views)
        val tooltip = com.bumptech.glide.f.p(context, title, 0f, fragment, null, 94)
        tooltip.showBelow(binding.buttonViews, yOffset = android.support.v4.media.session.a_2.u(10))
    }

    fun scrollToComments() {
        val items = fragment.adapter.items

        // indexOfFirst gives -1 when no CommentPlaceholder is in the list.
        val position = items.indexOfFirst { it is CommentPlaceholder }

        // Collapses the app bar at once, without animation, before the list scrolls.
        binding.appBar.setExpanded(false, false)
        binding.recyclerView.apply {
            scrollToPosition(position)

            // Posting defers the lookup until after the scroll's layout pass, so the holder at
            // that position can exist; if none is found, the focus request is skipped.
            post {
                binding.recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.requestFocusFromTouch()
            }
        }
    }
}
