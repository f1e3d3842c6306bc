package app.collection

import kotlinx.coroutines.CoroutineScope

/** The vote loads' callback that CollectionItemClickListener names: CollectionMenuHandler's kinds. */
typealias VoteCallback = CollectionMenuHandler

/**
 * The collection's vote button (CollectionItemClickListener 2): adds the collection to the user's
 * favourites, or takes it off, and hands [callback] (VoteCallback 0) the new flag and count
 * (loadCollectionCoroutine, which also sends a refusal's toast to the page).
 */
class VoteCoroutine(
    private val viewModel: CollectionViewModel,
    private val callback: (Any?) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = loadCollectionCoroutine(callback, viewModel)
}
