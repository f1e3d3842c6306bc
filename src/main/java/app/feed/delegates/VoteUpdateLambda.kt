/*
 * Applies a server vote result to a review or chapter comment row. The constructor captures the
 * holder, the new count and the user's vote, and invoke later writes them into the item's vote
 * data. It then refreshes the row through ViewHolderLambda. Review items use applyVoteState and
 * chapter comment items use applyVoteStateAlt.
 */
package app.feed.delegates

import kotlin.jvm.internal.Lambda
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.feed.items.ReviewItem
import app.ui.reader.TypedCommentItem as ChapterCommentItem
import app.ui.actions.ViewHolderLambda

// [action] 0 to 3 apply a vote to a review or comment item, 4 builds the element descriptors.
class VoteUpdateLambda : Lambda<Unit>, () -> Unit {
    /**
     * Even actions write upVotes and odd actions write downVotes; actions 0 and 1 cast the item to
     * ReviewItem, while 2 and 3 cast it to ChapterCommentItem.
     */
    val action: Int
    /**
     * lnprice holds the new vote count that is copied into the chosen counter.
     */
    val lnprice: Int
    /**
     * binding stores the view holder itself, not its view binding.
     */
    val binding: Any?
    val maxActivity: Any?

    /**
     * action must be 0 to 3 here (0 and 1 a thread's comment, 2 and 3 a reader page's); any other value
     * throws.
     */
    constructor(holder: AdapterDelegateViewBindingViewHolder<*, *>, votes: Int, userVote: Int?, action: Int) : super(0) {
        // Arity 0 matches the no-argument invoke.
        this.action = action
        this.binding = holder
        this.lnprice = votes
        this.maxActivity = userVote
    }

    override fun invoke() {
        when (action) {
            0 -> {
                val holder = binding as AdapterDelegateViewBindingViewHolder<*, *>
                val voteData = (holder.item as ReviewItem).comment.vote
                // With no vote data, neither the counts nor the row are touched.
                if (voteData != null) {
                    voteData.upVotes = lnprice
                    // userVote may be null and stays null through the Int? cast; for example,
                    // action 1 with votes 7 and userVote -1 sets downVotes to 7 and userVote to
                    // -1, then refreshes.
                    voteData.userVote = maxActivity as Int?
                    ViewHolderLambda.applyVoteState(holder, voteData)
                }
            }
            1 -> {
                val holder = binding as AdapterDelegateViewBindingViewHolder<*, *>
                val voteData = (holder.item as ReviewItem).comment.vote
                if (voteData != null) {
                    voteData.downVotes = lnprice
                    voteData.userVote = maxActivity as Int?
                    ViewHolderLambda.applyVoteState(holder, voteData)
                }
            }
            2 -> {
                val holder = binding as AdapterDelegateViewBindingViewHolder<*, *>
                val voteData = (holder.item as ChapterCommentItem).comment.vote
                if (voteData != null) {
                    // For chapter comments the same count-then-refresh order holds, so the Alt
                    // refresh reads the updated values.
                    voteData.upVotes = lnprice
                    voteData.userVote = maxActivity as Int?
                    ViewHolderLambda.applyVoteStateAlt(holder, voteData)
                }
            }
            3 -> {
                val holder = binding as AdapterDelegateViewBindingViewHolder<*, *>
                val voteData = (holder.item as ChapterCommentItem).comment.vote
                if (voteData != null) {
                    voteData.downVotes = lnprice
                    voteData.userVote = maxActivity as Int?
                    ViewHolderLambda.applyVoteStateAlt(holder, voteData)
                }
            }
            // The descriptor branch waits in VoteUpdateLambdaPending.kt.
            else -> throw IllegalStateException("action $action")
        }
    }
}
