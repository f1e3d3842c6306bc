/*
 * Calls deleteMedia for the collection and, only if that returns, runs onComplete on the main
 * thread. Any failure is logged, and an ApiException also puts its toast on the event channel.
 */
package app.collection

import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCollectionsCoroutine(onComplete: () -> Unit, viewModel: CollectionViewModel) {
    val result = runCatching {
        viewModel.remoteSource.readerApi.deleteMedia(viewModel.collectionId, viewModel.sourceId, "collections")

        withContext(Dispatchers.Main) {
            onComplete()
        }
    }

    val error = result.exceptionOrNull() ?: return

    if (error is ApiException) {
        viewModel.eventChannel.send(error.toast)
    }

    error.printStackTrace()
}
