package app.collection

import kotlinx.coroutines.CoroutineScope

/** The page's confirmations that PopupMenuHandler names: CollectionLazyFactory's kinds. */
typealias CollectionDialogAction = CollectionLazyFactory

/**
 * Deletes the page's collection (CollectionLazyFactory 4), then runs [onDeleted] (kind 3: the
 * result to the collections lists, and the page closes); a refusal's toast goes to the page
 * (loadCollectionsCoroutine).
 */
class DeleteCollectionCoroutine(
    private val viewModel: CollectionViewModel,
    private val onDeleted: () -> Any,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = loadCollectionsCoroutine({ onDeleted() }, viewModel)
}
