package app.notifications2

import kotlinx.coroutines.CoroutineScope
import P6.P_2
import app.ban.UiActionCollector

/**
 * Passes flow a UiActionCollector built from this receiver, the fragment and the fixed code 29.
 */
internal suspend fun CoroutineScope.LifecycleCollectBlock(flow: P_2<Any?>, block: NotificationsFragment) {
    flow.b(UiActionCollector(this, block, 29))
}
