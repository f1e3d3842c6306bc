/*
 * Collects the events flow until cancelled, feeding each value to a kind 0 collector that handles
 * UI events.
 */
package app.attachment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class EventCollectLambda(
    private val events: Flow<Any?>,
    private val owner: CollectionEditFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        events.collect(CollectionEventCollector(scope, owner, 0))
    }
}
