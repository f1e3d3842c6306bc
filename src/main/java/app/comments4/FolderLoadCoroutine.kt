package app.comments4

import app.folders.FolderEvent
import app.json.ApiException
import coroutines.AppDispatchers
import kotlinx.coroutines.withContext
import ru.zenvavo.client.model.media.Folder

suspend fun loadFolder(viewModel: MangaDetailViewModel, folderKey: String,onFolderLoaded: (Folder) -> Unit, onError: (Throwable) -> Unit) {
    try {
        val newFolder = viewModel.remoteSource.getBookmarkApi().createFolder(viewModel.media.sourceId, folderKey)
        (viewModel.dataCache.folderStore.folders.value as? ArrayList<Folder>)?.add(newFolder)
        withContext(AppDispatchers.main) {
            onFolderLoaded(newFolder)
        }
        viewModel.events.send(FolderEvent(newFolder))
    } catch (e: Throwable) {
        // Only API failures reach onError. Every failure is printed.
        if (e is ApiException) {
            withContext(AppDispatchers.main) {
                onError(e)
            }
        }
        e.printStackTrace()
    }
}
