/*
 * Applies an up-vote (kind 0) or a down-vote (any other kind) to a comment and shows it before the
 * request returns. If callback allows rating the comment, it saves the previous user vote and
 * count, updates the vote counters in place and rebinds the row. It then sends the request with a
 * VoteUpdateLambda holding the saved values, plus a BindingAction for the holder. A userVote of 1
 * marks up, 0 marks down and null marks no vote. Clicking the active direction again clears the
 * vote.
 */
package app.chapter.ui

import android.view.View
import app.adapters.BindingAction
import app.compat.TaggedWrapper
import app.feed.delegates.VoteUpdateLambda
import androidx.lifecycle.MutableLiveData as BooleanRef
import app.ui.actions.ViewHolderLambda
import app.ui.reader.TypedCommentItem
import delegates.DelegateViewHolder

internal class VoteClickListener : View.OnClickListener {

    private val binding: DelegateViewHolder
    private val callback: TaggedWrapper
    /**
     * Passed through to sendRequest unchanged.
     */
    private val voteLoading: BooleanRef<Boolean>
    private val kind: Int

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                if (callback.canRateComment((binding.item as TypedCommentItem).comment)) {
                    // Pre-click state. A missing vote object gives a null user vote and a count of
                    // 0.
                    val userVote: Int? = (binding.item as TypedCommentItem).comment.vote?.userVote
                    val upVotes: Int = (binding.item as TypedCommentItem).comment.vote?.upVotes ?: 0
                    (binding.item as TypedCommentItem).comment.vote?.let { vote ->
                        if (vote.userVote == 0) vote.downVotes--
                        if (vote.userVote != 1) vote.upVotes++ else vote.upVotes--
                        vote.userVote = if (vote.userVote != 1) 1 else null
                    }
                    ViewHolderLambda.bindVoteFromList(binding)
                    // Passes 1 here and 0 in the other branch, the same values each branch writes
                    // into userVote.
                    callback.sendRequest(
                      (binding.item as TypedCommentItem).sourceId,
                      (binding.item as TypedCommentItem).comment.id,
                      1,
                      voteLoading,
                      VoteUpdateLambda(binding, upVotes, userVote, 2),
                      BindingAction(binding, 21)
                    )
                }
            }
            else -> {
                if (callback.canRateComment((binding.item as TypedCommentItem).comment)) {
                    val userVote: Int? = (binding.item as TypedCommentItem).comment.vote?.userVote
                    val downVotes: Int = (binding.item as TypedCommentItem).comment.vote?.downVotes ?: 0
                    (binding.item as TypedCommentItem).comment.vote?.let { vote ->
                        if (vote.userVote == 1) vote.upVotes--
                        if (vote.userVote != 0) vote.downVotes++ else vote.downVotes--
                        vote.userVote = if (vote.userVote != 0) 0 else null
                    }
                    ViewHolderLambda.bindVoteFromList(binding)
                    callback.sendRequest(
                      (binding.item as TypedCommentItem).sourceId,
                      (binding.item as TypedCommentItem).comment.id,
                      0,
                      voteLoading,
                      VoteUpdateLambda(binding, downVotes, userVote, 3),
                      BindingAction(binding, 22)
                    )
                }
            }
        }
    }

    constructor(callback: TaggedWrapper, binding: DelegateViewHolder, voteLoading: BooleanRef<Boolean>, i: Int) {
        this.kind = i
        this.callback = callback
        this.binding = binding
        this.voteLoading = voteLoading
    }
}
