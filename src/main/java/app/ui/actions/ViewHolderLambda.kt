package app.ui.actions

import android.view.View
import android.widget.PopupWindow
import app.comments3.CommentActions
import app.feed.delegates.SortOrder
import app.feed.items.ReviewItem
import app.preferences.SortPreference
import app.ui.actions2.ControlsSectionView
import app.ui.reader.TypedCommentItem
import app.ui.binding.DetailPanelBinding
import delegates.DelegateViewHolder
import ru.zenvavo.client.model.media.VoteData

/**
 * A sort popup once it shows ([kind] 3: the comments header's order, ClickHandler 2): the pick of
 * [controls] (a radio whose tag is its position among the orders) is stored in [preference], the
 * header shows it and [actions] asks for the list again, in that order; the popup closes.
 */
class ViewHolderLambda(
    val controls: ControlsSectionView,
    val holder: DelegateViewHolder,
    val preference: Any?,
    val actions: Any?,
    val kind: Int,
) : (PopupWindow) -> Unit {

    override fun invoke(popup: PopupWindow) {
        when (kind) {
            3 -> controls.onSelectedListener = { picked ->
                val order = SortOrder.values()[(picked as View).tag as Int]
                (preference as SortPreference).set(order)
                BindingAction(holder, 23, preference)(null)
                popup.dismiss()
                (actions as CommentActions).refresh()
            }
            else -> throw IllegalStateException("kind $kind")
        }
    }

    /** The comment rows' vote part, bound from the row's comment. */
    companion object {
        /**
         * Shows the comment's score (ups less downs) and which way the signed-in user voted (userVote 1
         * up, 0 down, null none): the chosen button is selected and fully opaque, the other faded.
         */
        @JvmStatic
        fun bindVoteFromPost(holder: DelegateViewHolder) =
            applyVoteState(holder, (holder.item as ReviewItem).comment.vote)

        /** The same for a reader page's comment row (TypedCommentItem). */
        @JvmStatic
        fun bindVoteFromList(holder: DelegateViewHolder) =
            applyVoteState(holder, (holder.item as TypedCommentItem).comment.vote)

        /** Shows [votes] on the row of [holder] (a thread's comment row). */
        @JvmStatic
        fun applyVoteState(holder: DelegateViewHolder, votes: VoteData?) {
            val binding = holder.binding as DetailPanelBinding
            binding.textViewVotes.text = ((votes?.upVotes ?: 0) - (votes?.downVotes ?: 0)).toString()
            binding.buttonVoteUp.isSelected = votes?.userVote == 1
            binding.buttonVoteDown.isSelected = votes?.userVote == 0
            binding.buttonVoteUp.alpha = if (votes?.userVote == 0) 0.5f else 1f
            binding.buttonVoteDown.alpha = if (votes?.userVote == 1) 0.5f else 1f
        }

        /** The same for a reader page's comment row. */
        @JvmStatic
        fun applyVoteStateAlt(holder: DelegateViewHolder, votes: VoteData?) = applyVoteState(holder, votes)
    }
}
