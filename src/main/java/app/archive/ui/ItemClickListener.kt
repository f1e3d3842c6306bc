package app.archive.ui

import actions.ErrorToast
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.download.DownloadManager
import app.download.DownloadState
import app.download.RetryDownloadTask
import app.download.work.PauseContinuation
import app.insets.SwitchLambda
import tasks.DownloaderCompletionAction

/**
 * kind picks the action: 0 shows the error popup, 1 retries the download, and any other value
 * either starts or pauses the item.
 */
class ItemClickListener(val holder: ItemViewHolder, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Show the stored error message as a popup over the item
                val message = holder.item.entity.errorMessage
                if (message != null && message.length != 0) {
                    val context: Context = holder.getContext()
                    val text = holder.item.entity.errorMessage!!
                    val listener = ErrorToast(20, holder)
                    val popup = com.bumptech.glide.f
                        .p(context, text, 0.0f, holder.lifecycleOwner, listener, 30)
                    val root = holder.binding.root as ConstraintLayout
                    r4.j_2.s(popup, root, 0, 0, 6)
                }
            }
            1 -> {
                val entity = holder.item.entity
                val callback: CollectionViewModel2 = holder.callback
                val viewModel = callback.viewModel
                val sourceViewModel = callback.viewModel
                val downloadManager: DownloadManager = viewModel.downloadManager
                val slug = entity.rootSlug
                val source = sourceViewModel.source
                val rootId = entity.rootId
                M6.C_2.s(
                    downloadManager.scope,
                    kotlinx.coroutines.Dispatchers.IO,
                    0,
                    RetryDownloadTask(downloadManager, slug, source, entity.chapterId, rootId, null),
                    2
                )
                // This runs right after the retry task is handed to the download manager's scope,
                // not after the retry finishes.
                callback.markItemFinished(entity.progressFlowField)
            }
            else -> {
                val state: DownloadState = holder.item.entity.status
                val inProgress = state.isInProgress()
                val callback: CollectionViewModel2 = holder.callback
                // Items that are not in progress, queued or waiting for Wi-Fi get a new job. Every
                // other state takes the pause path below.
                if (!inProgress && !state.isQueued() && !state.isWaitingForWifi()) {
                    val entity = holder.item.entity
                    M6.C_2.s(o0.Q_2.i(callback.viewModel), null, 0, ItemStateJob(callback, entity, null), 3)
                } else {
                    val entity = holder.item.entity
                    val downloadManager: DownloadManager = callback.viewModel.downloadManager
                    val slug = entity.rootSlug
                    val downloader = downloadManager.findDownloader(slug)
                    // If no downloader exists for this root slug, or the entity is not in its
                    // queue, the click does nothing.
                    if (downloader != null) {
                        val completionAction = DownloaderCompletionAction(downloadManager, 3, downloader)
                        val queued = downloader.findQueued(entity)
                        if (queued != null) {
                            // The pause is launched in the downloader's job scope. SwitchLambda
                            // gets the same queued entry and the completion action built above.
                            M6.C_2.s(
                                downloader.jobsByEntity.value as kotlinx.coroutines.CoroutineScope,
                                null,
                                0,
                                PauseContinuation(queued, downloader, null),
                                3
                            )
                                .c(SwitchLambda(downloader, queued, completionAction, 4))
                        }
                    }
                }
            }
        }
    }
}
