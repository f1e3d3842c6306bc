/*
 * Suspends until the owner is destroyed. It runs collectUiActions each time the owner reaches
 * CREATED and cancels it whenever the owner drops below that state.
 */
package app.ui.helpers

import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend inline fun FilterCollectCoroutine(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<*>,
    fragment: FilterResultsFragment
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        collectUiActions(flow, fragment)
    }
}
