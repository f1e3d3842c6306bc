package app.collection

import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Unlike the delete variant, onResult runs outside runCatching, so an exception it throws
 * propagates to the caller.
 */
internal suspend fun loadCollectionCoroutine(onResult: (Pair<*, *>) -> Unit, viewModel: CollectionViewModel) {
    val result = runCatching {
        viewModel.remoteSource.readerApi.addToFavorites(viewModel.collectionId, viewModel.sourceId, "collection")
            // The flag and the count, without the stats label.
            .let { Pair(it.first, it.third) }
    }

    result.onSuccess { value ->
        withContext(Dispatchers.Main) {
            onResult(value)
        }
    }

    val error = result.exceptionOrNull() ?: return

    // Only ApiException puts a message on the event channel.
    if (error is ApiException) {
        viewModel.eventChannel.send(error.toast)
    }

    error.printStackTrace()
}
