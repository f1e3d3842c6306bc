/*
 * While the owner is at least CREATED, collects the flow through flowCollectJob, starting a new
 * collection each time the lifecycle reaches CREATED again.
 */
package app.folders

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun LifecycleOwner.lifecycleCollectJob(flow: MutableStateFlow<*>, owner: BookmarksFragment) {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        flow.flowCollectJob(this, owner)
    }
}
