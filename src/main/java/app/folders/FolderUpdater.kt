/*
 * Sends a folder's edited title, flags and color to the page API and hands the returned Folder to
 * onResult on the main thread. It then swaps that Folder into the view model's folder list, saves
 * the list and sends a ChangeFolderEvent; any failure is caught, and only an ApiException becomes
 * a toast event.
 */
package app.folders

import api.SourceLookup
import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenvavo.client.model.media.Folder

class FolderUpdater(
    private val viewModel: FoldersViewModel,
    private val mediaId: Int,
    private val title: String,
    private val isPrivate: Boolean,
    private val isFavorite: Boolean,
    private val color: Int,
    private val onResult: (Folder) -> Unit
) {
    suspend fun update() {
        try {
            val mediaId = mediaId
            val api = viewModel.remoteSource.pageApi
            val sourceId = SourceLookup.defaultSource.apiSlug
            val name = title
            val priv = isPrivate
            val hide = isFavorite
            // RGB part only, as lowercase "#rrggbb"
            val color = "#%06X".format(color and 16777215).lowercase()
            val res = api.updateFolder(sourceId, mediaId, name, priv, hide, color)
            withContext(Dispatchers.Main) {
                onResult(res)
            }
            val currentFolders = viewModel.folders.value
            // A null list or an id that is not found gives -1, which skips the local update.
            val idx = currentFolders?.indexOfFirst { it.id == mediaId } ?: -1
            if (idx != -1) {
                // The returned folder takes the order value already held in the list.
                res.order = viewModel.folders.value!![idx].order
                (viewModel.folders.value as? ArrayList<Folder>)?.set(idx, res)
                viewModel.dataCache.saveFolders(viewModel.folders.value)
                viewModel.eventChannel.send(ChangeFolderEvent(res, idx))
            }
        } catch (th: Throwable) {
            if (th is ApiException) {
                viewModel.eventChannel.send(th.toast)
            }
            th.printStackTrace()
        }
    }
}
