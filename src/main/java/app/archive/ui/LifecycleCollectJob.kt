/*
 * Runs the list collection while the lifecycle is at least CREATED. repeatOnLifecycle cancels it
 * below that state, restarts it on return, and suspends the caller until the lifecycle is
 * destroyed.
 */
package app.archive.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

suspend fun CoroutineScope.LifecycleCollectJob(lifecycleOwner: LifecycleOwner, flow: StateFlow<*>, owner: ArchiveOptionsFragment) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        ItemsCollectJob(flow, owner)
    }
}
