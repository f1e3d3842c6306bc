/*
 * Runs the progress collection while the lifecycle is at least CREATED. It is cancelled when the
 * lifecycle drops below that state, and the caller stays suspended until the lifecycle is
 * destroyed.
 */
package app.archive.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.LifecycleStatusJob(lifecycleOwner: LifecycleOwner, flow: Flow<*>, owner: ArchiveOptionsFragment) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        ItemsUpdateJob(flow, owner)
    }
}
