package app.collection

import app.json.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The page's confirmations that PopupMenuHandler names: CollectionLazyFactory's kinds. */
typealias CollectionDialogAction = CollectionLazyFactory

/**
 * Deletes the page's collection (CollectionLazyFactory 4), then runs [onDeleted] (kind 3: the
 * result to the collections lists, and the page closes); a refusal's toast goes to the page.
 */
class DeleteCollectionCoroutine(
    private val viewModel: CollectionViewModel,
    private val onDeleted: () -> Any,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val toast = viewModel.remoteSource.readerApi.deleteMedia(viewModel.collectionId, viewModel.sourceId, "collections")
            viewModel.eventChannel.trySend(toast)
            withContext(Dispatchers.Main) { onDeleted() }
        } catch (e: ApiException) {
            viewModel.eventChannel.trySend(e.toast)
        }
    }
}
