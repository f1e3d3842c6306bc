package app.ui.binders

import app.feed.items.ReviewItem
import app.ui.reader.TypedCommentItem
import app.ui.binding.DetailPanelBinding
import delegates.DelegateViewHolder
import ru.zenvavo.client.model.media.VoteData

/** The thread's comment rows' vote part, bound from the row's comment. */
object CommentBinders {
    /**
     * Shows the comment's score (ups less downs) and which way the signed-in user voted (userVote 1
     * up, 0 down, null none): the chosen button is selected and fully opaque, the other faded.
     */
    @JvmStatic
    fun bindReviewExtras(holder: DelegateViewHolder) =
        bindVotes(holder.binding as DetailPanelBinding, (holder.item as ReviewItem).comment.vote)

    /** The same for a reader page's comment row (TypedCommentItem). */
    @JvmStatic
    fun bindCommentExtras(holder: DelegateViewHolder) =
        bindVotes(holder.binding as DetailPanelBinding, (holder.item as TypedCommentItem).comment.vote)

    private fun bindVotes(binding: DetailPanelBinding, votes: VoteData?) {
        binding.textViewVotes.text = ((votes?.upVotes ?: 0) - (votes?.downVotes ?: 0)).toString()
        binding.buttonVoteUp.isSelected = votes?.userVote == 1
        binding.buttonVoteDown.isSelected = votes?.userVote == 0
        binding.buttonVoteUp.alpha = if (votes?.userVote == 0) 0.5f else 1f
        binding.buttonVoteDown.alpha = if (votes?.userVote == 1) 0.5f else 1f
    }
}
