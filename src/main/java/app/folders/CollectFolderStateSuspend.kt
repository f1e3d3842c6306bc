/*
 * Collects folder lists into a FolderStateCollector of kind 0, suspending until the flow
 * completes.
 */
package app.folders

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.client.model.media.Folder

suspend fun CoroutineScope.collectFolderStateSuspend(flow: Flow<List<Folder>?>, fragment: BookmarksFragment2) {
    flow.collect(FolderStateCollector(this, fragment, 0))
}
