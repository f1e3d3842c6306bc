/*
 * Collects the collection state in this scope, and a kind-0 CollectionStateCollector redraws the
 * screen for each value.
 */
package app.collection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import ru.zenvavo.client.model.collection.ExtendedCollection

suspend fun CoroutineScope.collectState(flow: StateFlow<ExtendedCollection?>, fragment: CollectionFragment) {
	flow.collect(CollectionStateCollector(this, fragment, 0))
}
