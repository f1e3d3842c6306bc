/*
 * Creates a folder by name on the server and adds it to the observed list and count map. It then
 * reports the folder on the main thread, persists the list, opens its tab and emits a creation
 * event.
 */
package app.folders

import api.SourceLookup
import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Folder

suspend fun FoldersViewModel.folderLoadAction(name: String, onSuccess: (Folder) -> Unit, onError: (Toast) -> Unit) {
    try {
        val folder = remoteSource.pageApi.createFolder(SourceLookup.defaultSource.apiSlug, name)
        // Only appended when the list is an ArrayList; any other list type is left unchanged.
        folders.value?.let { (it as? ArrayList<Folder>)?.add(folder) }
        tabCounts.value?.put(
            folder.id,
            Pair(folder.name, folder.order)
        )
        withContext(Dispatchers.Main) {
            onSuccess(folder)
        }
        dataCache.saveFolders(folders.value)
        addTab(folder.id)
        eventChannel.send(CreateFolderEvent(folder))
    } catch (e: Throwable) {
        if (e is ApiException) {
            withContext(Dispatchers.Main) {
                onError(e.toast)
            }
        }
        e.printStackTrace()
    }
}
