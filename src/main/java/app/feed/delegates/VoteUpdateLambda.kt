package app.feed.delegates

import a7.y_2
import helpers.VoteBinder
import kotlin.jvm.internal.Lambda
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import readeritems.ChapterCommentItem
import reviewlist.ReviewItem

// [action] 0 to 3 apply a vote to a review or comment item, 4 builds the element descriptors.
class VoteUpdateLambda : Lambda<Any>, () -> Any {
    /**
     * The fields are shared by both constructors. lnprice is a count or a vote total, binding is a
     * name or a holder, and maxActivity is a descriptor or the user's vote.
     */
    val action: Int
    val lnprice: Int
    val binding: Any?
    val maxActivity: Any?

    constructor(count: Int, serialName: String, descriptor: y_2) : super(0) {
        this.action = 4
        this.lnprice = count
        this.binding = serialName
        this.maxActivity = descriptor
    }

    /**
     * action must be 0 to 3. Any higher value reaches the descriptor branch and fails its String
     * cast.
     */
    constructor(holder: AdapterDelegateViewBindingViewHolder<*, *>, votes: Int, userVote: Int?, action: Int) : super(0) {
        this.action = action
        this.binding = holder
        this.lnprice = votes
        this.maxActivity = userVote
    }

    override fun invoke(): Any {
        when (action) {
            0 -> {
                val holder = binding as AdapterDelegateViewBindingViewHolder<*, *>
                val voteData = (holder.g() as ReviewItem).review.vote
                // An item without vote data is neither changed nor rebound.
                if (voteData != null) {
                    // Only the up total changes, while userVote is replaced even when null.
                    voteData.upVotes = lnprice
                    voteData.userVote = maxActivity as Int?
                    VoteBinder.bindReviewVotes(holder, voteData)
                }
                return Unit
            }
            1 -> {
                val holder = binding as AdapterDelegateViewBindingViewHolder<*, *>
                val voteData = (holder.g() as ReviewItem).review.vote
                if (voteData != null) {
                    voteData.downVotes = lnprice
                    voteData.userVote = maxActivity as Int?
                    VoteBinder.bindReviewVotes(holder, voteData)
                }
                return Unit
            }
            2 -> {
                val holder = binding as AdapterDelegateViewBindingViewHolder<*, *>
                val voteData = (holder.g() as ChapterCommentItem).comment.vote
                if (voteData != null) {
                    voteData.upVotes = lnprice
                    voteData.userVote = maxActivity as Int?
                    VoteBinder.bindCommentVotes(holder, voteData)
                }
                return Unit
            }
            3 -> {
                val holder = binding as AdapterDelegateViewBindingViewHolder<*, *>
                val voteData = (holder.g() as ChapterCommentItem).comment.vote
                if (voteData != null) {
                    voteData.downVotes = lnprice
                    voteData.userVote = maxActivity as Int?
                    VoteBinder.bindCommentVotes(holder, voteData)
                }
                return Unit
            }
            else -> {
                // Element names are serialName + "." + e[i], so "A" and "b" give "A.b". count must
                // not exceed e's size, and zero gives an empty array.
                val count = lnprice
                val descriptors = arrayOfNulls<Y6.g_2>(count)
                for (i in 0 until count) {
                    descriptors[i] = com.bumptech.glide.g_2.E(
                        (binding as String) + "." + (maxActivity as y_2).e[i], Y6.l_2.f, *arrayOf<Y6.g_2>(),
                        Y6.j_2.e
                    )
                }
                return descriptors
            }
        }
    }
}
