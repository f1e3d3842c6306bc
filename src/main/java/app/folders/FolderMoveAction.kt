package app.folders

import api.SourceLookup
import app.json.ApiException
import ru.zenvavo.client.model.media.Folder

suspend fun FoldersViewModel.folderMoveAction(id: Int, parentId: Int) {
    try {
        val toast = remoteSource.api().deleteFolder(SourceLookup.source.siteId, id, parentId)
        // With no loaded list, this returns without sending the toast.
        val folders = this.folders.value ?: return
        val index = folders.indexOfFirst { it.id == id }
        // If the folder is not held locally, only the toast is sent.
        if (index == -1) {
            eventChannel.z(toast)
            return
        }
        (this.folders.value as? ArrayList<Folder>)?.removeAt(index)
        tabCounts.d()?.let {
            if (it.containsKey(id)) {
                tabCounts.d()?.remove(id)
            }
        }
        dataCache.folderStore.save(this.folders.value)
        // Carry the removed folder's items over to the target folder
        if (parentId != -1) {
            val items = tabs[id]?.items?.value
            if (items != null) {
                val targetIndex = this.folders.value?.indexOfFirst { it.id == parentId } ?: -1
                if (targetIndex != -1) {
                    val target = tabCounts.d()?.get(parentId)
                    if (target != null) {
                        tabCounts.d()?.put(parentId, Pair(target.first, target.second + items.size))
                    }
                    // Example: order 5 plus three carried items gives 8, matching the count pair.
                    this.folders.value!![targetIndex].order += items.size
                }
                tabs[parentId]?.addItems(items)
            }
        }
        // The tab is removed only after its items were read.
        tabs.remove(id)
        eventChannel.z(DeleteFolderEvent(id, parentId))
        eventChannel.z(toast)
    } catch (e: Throwable) {
        if (e is ApiException) {
            eventChannel.z(e.toast)
        }
        e.printStackTrace()
    }
}
