/*
 * Feeds emitted folder lists to the host's adapter while the owner is at least CREATED.
 */
package app.folders.sync

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Runs [collectFolders] while [owner] is at least CREATED.
 */
suspend fun collectFoldersWhen(
    owner: LifecycleOwner,
    flow: Flow<Any?>,
    host: MediaListFragment,
) {
    // Suspends until the owner is destroyed, which cancels collection.
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        collectFolders(flow, host)
    }
}
