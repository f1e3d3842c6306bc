package app.collection

import app.json.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The vote loads' callback that CollectionItemClickListener names: CollectionMenuHandler's kinds. */
typealias VoteCallback = CollectionMenuHandler

/**
 * The collection's vote button (CollectionItemClickListener 2): adds the collection to the user's
 * favourites, or takes it off, and hands [callback] (VoteCallback 0) the new flag and count.
 */
class VoteCoroutine(
    private val viewModel: CollectionViewModel,
    private val callback: (Any?) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val (subscribed, _, count) = viewModel.remoteSource.readerApi
                .addToFavorites(viewModel.collectionId, viewModel.sourceId, "collection")
            withContext(Dispatchers.Main) { callback(Pair(subscribed, count)) }
        } catch (e: ApiException) {
            viewModel.eventChannel.trySend(e.toast)
        }
    }
}
