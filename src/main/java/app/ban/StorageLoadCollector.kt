/*
 * Collects the flow and passes every value to a type-0 UiActionCollector, which sets it as the
 * items of the BanListFragment adapter.
 */
package app.ban

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class StorageLoadCollector(
    private val flow: Flow<Any?>,
    private val fragment: BanListFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(UiActionCollector(scope, fragment, 0))
    }
}
