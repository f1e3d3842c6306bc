/*
 * Collects UI events into a FolderStateCollector of kind 1 until the flow ends.
 */
package app.folders

import app.events.UiEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.collectUiEventsSuspend(flow: Flow<UiEvent>, fragment: BookmarksFragment2) {
    flow.collect(FolderStateCollector(this, fragment, 1))
}
