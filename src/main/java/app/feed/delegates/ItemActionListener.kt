/*
 * Routes a tap on a review row to a CommentActions call about that row's comment, picked by an
 * integer action. The holder's item is read and cast at click time, not at construction, so a
 * recycled holder acts on whatever ReviewItem it holds then; any other item type makes the cast
 * throw.
 */
package app.feed.delegates

import android.view.View
import delegates.DelegateViewHolder
import app.comments3.CommentActions
import app.feed.items.ReviewItem

class ItemActionListener(
    private val callback: CommentActions,
    private val binding: DelegateViewHolder,
    private val action: Int
) : View.OnClickListener {

    /**
     * Fixes the action at 6, which none of the listed branches take.
     */
    constructor(binding: DelegateViewHolder, callback: CommentActions) : this(
        callback,
        binding,
        6
    )

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                callback.editComment((binding.item as ReviewItem).comment)
            }

            1 -> {
                callback.setCommentLiked(
                    (binding.item as ReviewItem).comment,
                    false
                )
            }

            // Codes 2 and 3 make the same call with the comment's author.
            2 -> {
                callback.followUser((binding.item as ReviewItem).comment.author)
            }

            3 -> {
                callback.followUser((binding.item as ReviewItem).comment.author)
            }

            4 -> {
                callback.reportComment((binding.item as ReviewItem).comment)
            }

            // 5 (ExpandItem, the thread's collapsed replies row) and the else (ListItem, its load-more
            // row) wait in ItemActionListenerPending.kt.
            else -> throw IllegalStateException("action $action")
        }
    }
}
