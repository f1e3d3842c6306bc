/*
 * Collects the list flow and passes each emitted list to an EventCollector in mode 2, which hands
 * it to owner.adapter.c.
 */
package app.ui.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ListCollector(
    private val flow: Flow<List<Any>>,
    private val owner: ContentSettingsFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(EventCollector(scope, owner, 2))
    }
}
