/*
 * Deletes folder id on the server, then removes it from the observed list, count map and cache.
 * Unless parentId is -1, its loaded bookmarks go to the parent's tab and count. Events are sent
 * after these local updates.
 */
package app.folders

import api.SourceLookup
import app.json.ApiException
import kotlin.coroutines.cancellation.CancellationException
import ru.zenvavo.client.model.media.Folder

suspend fun FoldersViewModel.folderMoveAction(id: Int, parentId: Int) {
    try {
        val toast = remoteSource.pageApi.deleteFolder(SourceLookup.defaultSource.apiSlug, id, parentId)
        // A null list ends the action without sending the server's toast.
        val folders = this.folders.value ?: return
        val index = folders.indexOfFirst { it.id == id }
        // Folder not known locally: only the toast is emitted, nothing else changes.
        if (index == -1) {
            eventChannel.send(toast)
            return
        }
        (this.folders.value as? ArrayList<Folder>)?.removeAt(index)
        tabCounts.value?.let {
            if (it.containsKey(id)) {
                tabCounts.value?.remove(id)
            }
        }
        dataCache.saveFolders(this.folders.value)
        // Carry the removed folder's items over to the target folder
        if (parentId != -1) {
            val items = tabs[id]?.bookmarks?.value
            if (items != null) {
                val targetIndex = this.folders.value?.indexOfFirst { it.id == parentId } ?: -1
                if (targetIndex != -1) {
                    val target = tabCounts.value?.get(parentId)
                    if (target != null) {
                        // The pair's second value grows by the moved items, e.g. 5 bookmarks plus
                        // 3 moved gives 8; the target's order grows the same way.
                        tabCounts.value?.put(parentId, Pair(target.first, target.second + items.size))
                    }
                    this.folders.value!![targetIndex].order += items.size
                }
                tabs[parentId]?.appendBookmarks(items)
            }
        }
        tabs.remove(id)
        eventChannel.send(DeleteFolderEvent(id, parentId))
        eventChannel.send(toast)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        if (e is ApiException) {
            eventChannel.send(e.toast)
        }
        e.printStackTrace()
    }
}
