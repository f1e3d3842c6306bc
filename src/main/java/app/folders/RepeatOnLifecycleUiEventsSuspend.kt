/*
 * Lifecycle-bound collection of UI events that runs while the owner is at least CREATED and
 * suspends until destruction.
 */
package app.folders

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.events.UiEvent
import kotlinx.coroutines.flow.Flow

suspend fun repeatOnLifecycleUiEventsSuspend(lifecycleOwner: LifecycleOwner, flow: Flow<UiEvent>, fragment: BookmarksFragment2) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        collectUiEventsSuspend(flow, fragment)
    }
}
