/*
 * Handles up and down vote taps on a review: if canReply allows it, captures the old vote and
 * count, changes the counts on the item at once, has the row bound from it, then hands the server
 * call to submitVote. userVote is 1 for up, 0 for down and null for none, and a second tap on the
 * same direction clears it.
 */
package app.feed.delegates

import android.view.View
import app.adapters.BindingAction
import delegates.DelegateViewHolder
import app.ui.actions.ViewHolderLambda
import app.comments3.CommentActions
import app.feed.items.ReviewItem
import androidx.lifecycle.MutableLiveData

class VoteClickListener(
    private val callback: CommentActions,
    private val binding: DelegateViewHolder,
    private val loadingState: MutableLiveData<Boolean>,
    private val voteAction: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (voteAction) {
            0 -> if (callback.canReply((binding.item as ReviewItem).comment)) {
                // Both values are captured before the change; totalVotes falls back to 0 when the
                // comment has no vote.
                val userVote = (binding.item as ReviewItem).comment.vote?.userVote
                val totalVotes = (binding.item as ReviewItem).comment.vote?.upVotes ?: 0
                (binding.item as ReviewItem).comment.vote?.apply {
                    // The assignment to userVote must stay last, since both checks above read the
                    // old value. Example: userVote 0 with 4 up and 2 down gives 5 up, 1 down and
                    // userVote 1; tapping again gives 4 up and null.
                    if (this@apply.userVote == 0) this.downVotes--
                    if (this@apply.userVote == 1) this.upVotes-- else this.upVotes++
                    this.userVote = if (this@apply.userVote == 1) null else 1
                }
                // Called after the local change and before submitVote, so the binding sees the new
                // counts. With a null vote nothing changes, yet the vote is still sent.
                ViewHolderLambda.bindVoteFromPost(binding)
                callback.submitVote(
                    (binding.item as ReviewItem).comment.id,
                    1,
                    loadingState,
                    VoteUpdateLambda(binding, totalVotes, userVote, 0),
                    BindingAction(
                        binding,
                        15
                    )
                )
            }

            else -> if (callback.canReply((binding.item as ReviewItem).comment)) {
                val userVote = (binding.item as ReviewItem).comment.vote?.userVote
                val totalVotes = (binding.item as ReviewItem).comment.vote?.downVotes ?: 0
                (binding.item as ReviewItem).comment.vote?.apply {
                    // Mirror of the up branch: userVote 1 drops an up vote, and a repeat down tap
                    // sets userVote to null.
                    if (this@apply.userVote == 1) this.upVotes--
                    if (this@apply.userVote == 0) this.downVotes-- else this.downVotes++
                    this.userVote = if (this@apply.userVote == 0) null else 0
                }
                ViewHolderLambda.bindVoteFromPost(binding)
                callback.submitVote(
                    (binding.item as ReviewItem).comment.id,
                    0,
                    loadingState,
                    VoteUpdateLambda(binding, totalVotes, userVote, 1),
                    BindingAction(
                        binding,
                        16
                    )
                )
            }
        }
    }
}
