/*
 * Collects the filter flow and passes each emission to an EventCollector in mode 1.
 */
package app.ui.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class FilterCollector(
    private val flow: Flow<Unit>,
    private val owner: ContentSettingsFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(EventCollector(scope, owner, 1))
    }
}
