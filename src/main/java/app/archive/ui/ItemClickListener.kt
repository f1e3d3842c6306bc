/*
 * Handles the clickable parts of one queue row, reading the row's current item from the holder at
 * click time rather than when the listener is made. The removal branch runs a RetryDownloadTask in
 * the download manager's own scope on the IO dispatcher and tells the fragment at once. The toggle
 * branch either launches ItemStateJob in the view model's scope or asks the title's downloader to
 * pause the queued copy of the entity.
 */
package app.archive.ui

import android.widget.Toast
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import android.content.Context
import android.view.View
import app.download.DownloadManager
import app.download.DownloadState
import app.download.RetryDownloadTask
import app.download.work.pause

/**
 * kind picks the action: 0 shows the error message, 1 removes the chapter from the queue (RetryDownloadTask deletes its download), and any other value
 * either starts or pauses the item.
 */
class ItemClickListener(val holder: ItemViewHolder, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Show the stored error message as a toast
                val message = holder.item.entity.extra
                // A null or empty message shows nothing, so the click does nothing.
                if (message != null && message.length != 0) {
                    val context: Context = holder.getContext()
                    val text = holder.item.entity.extra!!
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                val entity = holder.item.entity
                val callback: ArchiveOptionsFragment = holder.callback
                val viewModel = callback.viewModel
                val sourceViewModel = callback.viewModel
                val downloadManager: DownloadManager = viewModel.downloadManager
                val slug = entity.rootSlug
                val source = sourceViewModel.source
                val rootId = entity.rootId
                // The task runs in the manager's scope, not the view model's, so it is not tied to
                // this screen; slug, source and ids are read before launching.
                downloadManager.scope.launch(kotlinx.coroutines.Dispatchers.IO) {
                    RetryDownloadTask(downloadManager, slug, source, entity.bookId, entity.chapterId).run()
                }
                // The fragment is told at once, without waiting for the task to finish or checking
                // whether it succeeded.
                callback.markItemFinished(entity.hashCode)
            }
            else -> {
                val state: DownloadState = holder.item.entity.status
                val inProgress = state.isInProgress()
                val callback: ArchiveOptionsFragment = holder.callback
                // Only an item that is not in progress, not queued and not waiting for Wi-Fi gets
                // ItemStateJob; every other state takes the pause path.
                if (!inProgress && !state.isQueued() && !state.isWaitingForWifi()) {
                    val entity = holder.item.entity
                    callback.viewModel.viewModelScope.launch { ItemStateJob(callback, entity) }
                } else {
                    val entity = holder.item.entity
                    val downloadManager: DownloadManager = callback.viewModel.downloadManager
                    val slug = entity.rootSlug
                    val downloader = downloadManager.findDownloader(slug)
                    // If there is no downloader for the slug, or no queued entry matches the
                    // entity, the click does nothing.
                    if (downloader != null) {
                        val queued = downloader.findQueued(entity)
                        if (queued != null) {
                            // The pause is launched in the downloader's scope; once it is done the
                            // download's listeners get its changed state.
                            downloader.scope.launch { downloader.pause(queued) }
                                .invokeOnCompletion { downloadManager.notifyListeners(downloader.state) }
                        }
                    }
                }
            }
        }
    }
}
