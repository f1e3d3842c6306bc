package app.folders.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Collects [flow] into the host's adapter.
 */
suspend fun CoroutineScope.collectFolders(
    flow: Flow<Any?>,
    host: MediaListFragment,
) {
    // Mode 0 submits each emission to the host's adapter.
    flow.collect(FolderEmitter(this, host, mode = 0))
}
