package app.collection

import app.network.CustomHttpException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Unlike the delete variant, onResult runs outside runCatching, so an exception it throws
 * propagates to the caller.
 */
internal suspend fun loadCollectionCoroutine(onResult: (Pair<*, *>) -> Unit, viewModel: CollectionViewModel) {
    val result = runCatching {
        viewModel.remoteSource.get().addToFavorites(viewModel.collectionId, viewModel.sourceId, "collection")
    }

    result.onSuccess { value ->
        withContext(Dispatchers.Main) {
            onResult(value)
        }
    }

    val error = result.exceptionOrNull() ?: return

    // Only CustomHttpException puts a message on the event channel.
    if (error is CustomHttpException) {
        viewModel.eventChannel.send(error.errorMessage)
    }

    error.printStackTrace()
}
