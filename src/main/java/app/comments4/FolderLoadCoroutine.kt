/*
 * Creates a folder remotely, adds it to the cached folder list, reports it to the caller on the
 * main thread, then sends a FolderEvent.
 */
package app.comments4

import app.folders.FolderEvent
import app.json.ApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import ru.zenvavo.client.model.media.Folder

suspend fun loadFolder(viewModel: MangaDetailViewModel, folderKey: String,onFolderLoaded: (Folder) -> Unit, onError: (Throwable) -> Unit) {
    try {
        // Caching happens only when the flow holds an ArrayList.
        val newFolder = viewModel.remoteSource.pageApi.createFolder(viewModel.media.sourceId, folderKey)
        ((viewModel.dataCache.refresher.receiver as StateFlow<*>).value as? ArrayList<Folder>)?.add(newFolder)
        withContext(Dispatchers.Main) {
            onFolderLoaded(newFolder)
        }
        viewModel.events.send(FolderEvent(newFolder))
    } catch (e: Throwable) {
        // Cancellation is rethrown; only ApiException reaches onError, while every other failure
        // is just printed.
        if (e is CancellationException) throw e
        if (e is ApiException) {
            withContext(Dispatchers.Main) {
                onError(e)
            }
        }
        e.printStackTrace()
    }
}
