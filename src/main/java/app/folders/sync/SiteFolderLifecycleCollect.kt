/*
 * Forwards site-allowed folders to the coordinator while the owner is at least CREATED.
 */
package app.folders.sync

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.StateFlow

suspend fun collectSiteFoldersWhen(
    owner: LifecycleOwner,
    flow: StateFlow<Any?>,
    host: MediaListFragment,
) {
    // Returns only once the owner is destroyed.
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        collectSiteFolders(flow, host)
    }
}
