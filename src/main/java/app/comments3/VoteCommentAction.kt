/*
 * Submits a vote on a comment and reports the outcome through callbacks run on the main
 * dispatcher.
 */
package app.comments3

import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenvavo.client.model.media.VoteData

fun CommentThreadViewModel.voteComment(
    sourceId: String,
    commentId: Long,
    vote: Int,
    onVoted: (VoteData) -> Unit,
    onFailed: () -> Unit,
) = launch {
    // onVoted runs inside runCatching, so an exception it throws also leads to onFailed.
    val throwable = runCatching {
        val voteData = remoteSource.readerApi.submitVote(vote, commentId, sourceId, "comment")
        withContext(Dispatchers.Main) { onVoted.invoke(voteData) }
    }.exceptionOrNull() ?: return@launch
    // Only an ApiException sends a toast event; every failure calls onFailed and prints the trace.
    if (throwable is ApiException) {
        eventChannel.send(throwable.toast)
    }
    withContext(Dispatchers.Main) { onFailed.invoke() }
    throwable.printStackTrace()
}
