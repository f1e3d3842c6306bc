/*
 * Runs chapter collection while the owner is at least CREATED, cancelling it once the owner is
 * destroyed and keeping the caller suspended until then.
 */
package app.reader2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.StateFlow

suspend fun collectChaptersWhenStarted(
    lifecycleOwner: LifecycleOwner,
    flow: StateFlow<*>,
    fragment: ChaptersFragment
) {
    lifecycleOwner.repeatOnLifecycle(
        Lifecycle.State.CREATED,
    ) {
        collectChapters(flow, fragment)
    }
}
