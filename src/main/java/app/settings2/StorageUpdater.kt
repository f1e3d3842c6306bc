/*
 * Feeds every value of the flow to a UiActionCollector built with the given scope, the fragment
 * and the code 26, and suspends until the flow completes.
 */
package app.settings2

import app.ban.UiActionCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class StorageUpdater(
    private val flow: Flow<*>,
    private val owner: CacheSettingsFragment
) {
    suspend fun update(scope: CoroutineScope) {
        flow.collect(UiActionCollector(scope, owner, 26))
    }
}
