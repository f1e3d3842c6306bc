/*
 * Reacts to clicks on parts of a comment row by building a display object through
 * com.bumptech.glide.f.p, passing the row's context, a text and the lifecycle owner, and then
 * calling showBelow on it with a view of the row's DetailPanelBinding as the anchor. The kind
 * fixed at construction picks both the text and the anchor.
 */
package app.adapters

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.feed.items.ReviewItem as CommentItem
import delegates.DelegateViewHolder
import app.ui.binding.DetailPanelBinding
import app.ui.reader.TypedCommentItem
import ru.zenvavo.R

class DelegateClickListener(
    private val binding: DelegateViewHolder,
    private val lifecycleOwner: LifecycleOwner,
    private val kind: Int
) : View.OnClickListener {
    /**
     * Kinds 1 and 3 show the formatted vote count below textViewVotes, and they differ only in the
     * item type they cast to. Every other kind shows the copy string below imageViewSticky. Every
     * branch requires binding.binding to be a DetailPanelBinding, or the cast throws
     * ClassCastException.
     */
    override fun onClick(view: View?) {
        when (kind) {
            // The summary's row (0) waits in DelegateClickListenerPending.kt.
            // Like kind 0, but for a CommentItem inside a DetailPanelBinding.
            1 -> {
                // The item must be a CommentItem and its comment's vote must be non-null;
                // otherwise the cast or the !! on the next line throws.
                val votes = (this.binding.item as CommentItem).comment.vote
                val str = votes!!.formatVotes()
                com.bumptech.glide.f.p(
                    this.binding.context,
                    str,
                    0.0f,
                    lifecycleOwner,
                    null,
                    94
                ).showBelow(
                    (this.binding.binding as DetailPanelBinding).textViewVotes,
                    android.support.v4.media.session.a_2.u(-8)
                )
            }
            3 -> {
                // Works the same as kind 1, except that the item must be a TypedCommentItem.
                val votes = (this.binding.item as TypedCommentItem).comment.vote
                val str = votes!!.formatVotes()
                com.bumptech.glide.f.p(
                    this.binding.context,
                    str,
                    0.0f,
                    lifecycleOwner,
                    null,
                    94
                ).showBelow(
                    (this.binding.binding as DetailPanelBinding).textViewVotes,
                    android.support.v4.media.session.a_2.u(-8)
                )
            }
            2 -> {
                com.bumptech.glide.f.p(
                    this.binding.context,
                    this.binding.getString(R.string.copy),
                    0.0f,
                    lifecycleOwner,
                    null,
                    94
                ).showBelow(
                    (this.binding.binding as DetailPanelBinding).imageViewSticky,
                    android.support.v4.media.session.a_2.u(-8)
                )
            }
            else -> {
                com.bumptech.glide.f.p(
                    this.binding.context,
                    this.binding.getString(R.string.copy),
                    0.0f,
                    lifecycleOwner,
                    null,
                    94
                ).showBelow(
                    (this.binding.binding as DetailPanelBinding).imageViewSticky,
                    android.support.v4.media.session.a_2.u(-8)
                )
            }
        }
    }
}
