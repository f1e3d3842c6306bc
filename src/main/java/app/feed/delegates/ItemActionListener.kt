package app.feed.delegates

import android.view.View
import delegates.DelegateViewHolder
import app.comments3.CommentActions
import app.feed.items.ExpandItem
import app.feed.items.ListItem
import app.feed.items.ReviewItem

/**
 * The item cast depends on the action: 0 to 4 need a ReviewItem, 5 an ExpandItem, anything else a
 * ListItem. A mismatch throws ClassCastException.
 */
class ItemActionListener(
    private val callback: CommentActions,
    private val binding: DelegateViewHolder<*>,
    private val action: Int
) : View.OnClickListener {

    constructor(binding: DelegateViewHolder<*>, callback: CommentActions) : this(
        callback,
        binding,
        6
    )

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                callback.editComment((binding.item() as ReviewItem).comment)
            }

            1 -> {
                callback.setCommentLiked(
                    (binding.item() as ReviewItem).comment,
                    false
                )
            }

            2 -> {
                callback.followUser((binding.item() as ReviewItem).comment.author)
            }

            3 -> {
                callback.followUser((binding.item() as ReviewItem).comment.author)
            }

            4 -> {
                callback.reportComment((binding.item() as ReviewItem).comment)
            }

            5 -> {
                callback.setCommentLiked((binding.item() as ExpandItem).comment, true)
            }

            else -> {
                val item: ListItem = binding.item() as ListItem
                item.expanded = !item.expanded
                // Runs after the toggle, so expanding shows the progress bar and collapsing hides
                // it. The holder must use ProgressButtonBinding.
                ReviewDelegateBinder.setLoading(binding, item.expanded)
                callback.setLoading(true)
            }
        }
    }
}
