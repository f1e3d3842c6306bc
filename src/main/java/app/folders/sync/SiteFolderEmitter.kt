package app.folders.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Collects [flow] and passes the folders allowed for the current site on to the coordinator.
 */
suspend fun CoroutineScope.collectSiteFolders(
    flow: StateFlow<Any?>,
    host: MediaListFragment,
) {
    // Mode 1 filters by site; a StateFlow never completes, so only cancellation ends this.
    flow.collect(FolderEmitter(this, host, mode = 1))
}
