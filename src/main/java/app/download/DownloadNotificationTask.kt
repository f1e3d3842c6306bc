/*
 * Takes the host's pending downloaders one at a time. For each, it updates the ongoing
 * notification, runs the download as a child job of the given scope and waits for it before taking
 * the next. The running job is published through host.downloaderJob so that other code can cancel
 * it by slug, and the field is cleared once nothing is pending.
 */
package app.download

import com.bumptech.glide.Glide
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import np.NPFog

internal class DownloadNotificationTask(private val host: DownloadManager) {

    suspend fun run(scope: CoroutineScope) {
        while (true) {
            // The loop ends only when findPendingDownloader returns null.
            val downloadManager = host.findPendingDownloader() ?: break
            val notifier = host.notifier
            val item = downloadManager.state
            val builder = notifier.builder
            // The notification is rebuilt only when another media starts downloading
            if (builder != null && item.slugUrl != notifier.lastText) {
                notifier.lastText = item.slugUrl
                builder.setStyle(null)
                builder.setCategory("progress")
                // A max of 1, progress of 0 and indeterminate true give a spinning bar instead of
                // a percentage.
                builder.setProgress(1, 0, true)
                builder.setSmallIcon(android.R.drawable.stat_sys_download)
                builder.setOngoing(true)
                builder.setContentTitle(item.name)
                val context = notifier.context
                builder.setContentText(context.getString(2131952111) + "...")
                builder.clearActions()
                val cancelTitle = context.getString(NPFog.d(2070200058))
                // Both actions carry the item's slug URL and source id, so the receiver can tell
                // which download to cancel or pause.
                val cancelIntent = notifier.createPendingIntent(
                        "ru.zenvavo.MediaDownloadReceiver.Cancel",
                        item.slugUrl,
                        item.sourceId
                )
                builder.addAction(2131231150, cancelTitle, cancelIntent)
                val pauseTitle = context.getString(NPFog.d(2070199450))
                val pauseIntent = notifier.createPendingIntent(
                        "ru.zenvavo.MediaDownloadReceiver.Pause",
                        item.slugUrl,
                        item.sourceId
                )
                builder.addAction(2131231150, pauseTitle, pauseIntent)
                // The cover is fetched synchronously, and any load failure is swallowed, so the
                // notification is then shown without a large icon.
                runCatching {
                    val bitmap = Glide.with(context).asBitmap()
                            .load(item.cover)
                            .submit()
                            .get()
                    if (bitmap != null) {
                        builder.setLargeIcon(bitmap)
                    }
                }
                notifier.showNotification()
            }
            try {
                val job = scope.launch {
                    DownloadQueueTask(downloadManager).run()
                }
                // Set after launch so cancel(slug) targets this download. join waits for
                // completion, and any failure is logged so the loop continues.
                // A cancellation of this loop's own scope ends it instead.
                host.downloaderJob = DownloaderJob(item.slugUrl, job)
                job.join()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val activeJob = host.downloaderJob
            // A DownloaderJob starts with active false, so the downloader is removed from the
            // queue unless that flag was set true during the download.
            if (activeJob == null || !activeJob.active.get()) {
                try {
                    // A failed removal is logged and the loop goes on to the next downloader.
                    host.downloadQueue.remove(downloadManager)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
        host.downloaderJob = null
    }

}
