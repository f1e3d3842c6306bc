/*
 * Submits a vote for a similar title through the reader API and delivers the VoteData to onResult
 * on the main thread. Any failure is caught, and an ApiException's toast is sent to events.
 */
package app.media

import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenvavo.client.model.media.VoteData

suspend fun loadSimilarVotes(
    viewModel: MediaDetailsViewModel,
    mediaId: Long,
    pageNumber: Int,
    onResult: (VoteData) -> Unit
) {
    runCatching {
        val similarVotes = viewModel.remoteSource.readerApi.submitVote(
            pageNumber, mediaId, viewModel.media.sourceId, "similar"
        )
        withContext(Dispatchers.Main) {
            onResult(similarVotes)
        }
    }.onFailure {
        if (it is ApiException) {
            viewModel.events.send(it.toast)
        }
        it.printStackTrace()
    }
}
