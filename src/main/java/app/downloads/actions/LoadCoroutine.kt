/*
 * Collects every value from the flow into a UiActionCollector tied to this scope and fragment,
 * suspending until the flow completes.
 */
package app.downloads.actions

import app.ban.UiActionCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

@Suppress("NOTHING_TO_INLINE")
inline suspend fun CoroutineScope.collectActions(flow: Flow<Any?>, fragment: SearchFragment) {
    flow.collect(UiActionCollector(this, fragment, 8))
}
