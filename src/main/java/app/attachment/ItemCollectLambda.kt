/*
 * Collects the items flow until cancelled, feeding each value to a kind 1 collector that updates
 * the adapter.
 */
package app.attachment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ItemCollectLambda(
    private val items: Flow<Any?>,
    private val owner: CollectionEditFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        items.collect(CollectionEventCollector(scope, owner, 1))
    }
}
