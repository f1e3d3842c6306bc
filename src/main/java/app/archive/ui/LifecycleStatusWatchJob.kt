/*
 * Runs the download state collection while the lifecycle is at least CREATED. It is restarted on
 * each return to that state and ends when the lifecycle is destroyed.
 */
package app.archive.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.LifecycleStatusWatchJob(lifecycleOwner: LifecycleOwner, flow: Flow<*>, owner: ArchiveOptionsFragment) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        StatusCollectJob(flow, owner)
    }
}
