/*
 * Collects the flow into a UiActionCollector built from this scope, the fragment and code 29.
 */
package app.notifications2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import app.ban.UiActionCollector

internal suspend fun CoroutineScope.LifecycleCollectBlock(flow: Flow<Any?>, block: NotificationsFragment) {
    flow.collect(UiActionCollector(this, block, 29))
}
