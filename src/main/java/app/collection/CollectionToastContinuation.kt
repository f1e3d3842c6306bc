/*
 * Collects toasts in this scope with a kind-1 CollectionStateCollector, which shows each one on
 * the fragment.
 */
package app.collection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.client.model.Toast

suspend fun CoroutineScope.collectToasts(toasts: Flow<Toast>, fragment: CollectionFragment) {
	toasts.collect(CollectionStateCollector(this, fragment, 1))
}
