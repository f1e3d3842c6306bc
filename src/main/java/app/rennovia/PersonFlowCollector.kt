/*
 * Feeds each flow value to a UiActionCollector bound to the calling scope and fragment, suspending
 * until the flow completes or the scope is cancelled.
 */
package app.rennovia

import app.ban.UiActionCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Собирает [flow] во фрагмент через [UiActionCollector].
 */
internal suspend fun CoroutineScope.collectPersonFlow(
    flow: Flow<Any?>,
    fragment: RennoViaFragment,
) {
    flow.collect(UiActionCollector(this, fragment, 4))
}
