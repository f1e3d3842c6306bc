/*
 * Collects the toast flow and passes each Toast to an EventCollector in mode 0, which shows it
 * through MediaUtils.showToast.
 */
package app.ui.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.client.model.Toast

class ToastCollector(
    private val flow: Flow<Toast>,
    private val owner: ContentSettingsFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(EventCollector(scope, owner, 0))
    }
}
