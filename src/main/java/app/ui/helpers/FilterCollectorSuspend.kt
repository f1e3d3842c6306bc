package app.ui.helpers

import app.ban.UiActionCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Suspends while each value of action goes to a UiActionCollector for screen, until the flow
 * completes or the coroutine is cancelled.
 */
suspend fun CoroutineScope.collectUiActions(action: Flow<Any?>, screen: FilterResultsFragment) {
    val collector = UiActionCollector(this, screen, 2)
    action.collect(collector)
}
