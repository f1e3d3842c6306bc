/*
 * Coroutine worker that runs the pending downloads as foreground work with a progress
 * notification. Construction looks up the pending downloader. If one exists, it ensures the
 * "download" channel on Android 8 and up, builds an ongoing notification with open, cancel and
 * pause intents and an optional cover icon, and stores the builder in the shared notifier. It then
 * requests foreground state. doWork sets the manager's paused flag and runs
 * DownloadNotificationTask until it ends. On every exit it clears notification 1 and the
 * notifier's builder and text.
 */
package ru.zenvavo.client.download.worker

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.bumptech.glide.Glide
import com.yandex.mobile.ads.impl.X1_2
import app.download.DownloadManager
import app.download.DownloadNotificationTask
import app.download.work.DownloadNotifier
import np.NPFog
import ru.zenvavo.R
import ru.zenvavo.feature.main.ui.MainActivity
import androidx.work.Data
import androidx.work.ForegroundInfo
import kotlinx.coroutines.coroutineScope

class TaskDownloaderWorker(
    context: Context,
    params: WorkerParameters,
    val downloadManager: DownloadManager,
    val notifier: DownloadNotifier
) : CoroutineWorker(context, params) {

    init {
        // With no pending downloader the init does nothing, and doWork then runs without this
        // notification or a foreground request.
        val downloadTask = downloadManager.findPendingDownloader()?.state
        if (downloadTask != null) {
            val context2 = notifier.context
            val group = context2.getString(NPFog.d(2070200113))
            notifier.lastText = downloadTask.slugUrl
            // Removes any notification with id 2 before the progress notification, which uses id
            // 1, is built.
            notifier.notificationManager.cancel(2)
            if (Build.VERSION.SDK_INT >= 26) {
                val manager = NotificationManagerCompat.from(context2)
                // The channel is created only when it is missing, so an existing channel is left
                // untouched.
                if (manager.getNotificationChannel("download") == null) {
                    X1_2.A()
                    val channelNew = X1_2.f("download", group)
                    X1_2.o(channelNew)
                    X1_2.B(channelNew)
                    X1_2.D(channelNew)
                    manager.createNotificationChannel(channelNew)
                }
            }
            val iA = NotificationCompat.Builder(context2, "download")
            iA.setOnlyAlertOnce(true)
            iA.setDefaults(0)
            iA.setVisibility(1)
            iA.setSilent(true)
            iA.setPriority(0)
            iA.setContentTitle(downloadTask.name)
            iA.setContentText(context2.getString(NPFog.d(2070200217)) + "...")
            iA.setCategory("progress")
            iA.setSmallIcon(android.R.drawable.stat_sys_download)
            iA.setOngoing(true)
            val intent = Intent(context2, MainActivity::class.java)
            intent.setAction("ru.zenvavo.Downloads")
            iA.setContentIntent(PendingIntent.getActivity(context2, 0, intent, 167772160))
            // These action strings match the Cancel and Pause actions handled by
            // MediaDownloadReceiver.
            val cancelPendingIntent = notifier.createPendingIntent(
                "ru.zenvavo.MediaDownloadReceiver.Cancel",
                downloadTask.slugUrl,
                downloadTask.sourceId
            )
            iA.addAction(
                R.drawable.ic_cancel,
                context2.getString(NPFog.d(2070200058)),
                cancelPendingIntent
            )
            val pausePendingIntent = notifier.createPendingIntent(
                "ru.zenvavo.MediaDownloadReceiver.Pause",
                downloadTask.slugUrl,
                downloadTask.sourceId
            )
            iA.addAction(
                R.drawable.ic_cancel,
                context2.getString(NPFog.d(2070199450)),
                pausePendingIntent
            )
            // Shows an indeterminate bar; while indeterminate, the max of 1 and value of 0 are not
            // displayed.
            iA.setProgress(1, 0, true)
            notifier.builder = iA
            // Cover image as the large icon; load failures are ignored
            runCatching {
                // submit().get() blocks the constructing thread until the cover loads or fails; on
                // failure runCatching discards the error and the notification has no large icon.
                val target = Glide.with(context2).asBitmap().load(downloadTask.cover).submit()
                val bitmap = target.get() as Bitmap?
                if (bitmap != null) {
                    notifier.builder?.setLargeIcon(bitmap)
                }
            }
            // Both branches use notification id 1; only API 29 and up pass 1 as the foreground
            // service type, while older levels pass 0.
            val foregroundInfo = if (Build.VERSION.SDK_INT >= 29) {
                ForegroundInfo(1, notifier.builder!!.build(), 1)
            } else {
                ForegroundInfo(1, notifier.builder!!.build(), 0)
            }
            // Run the worker in the foreground with the progress notification
            // The future is not awaited, so the foreground switch can complete after doWork has
            // started.
            setForegroundAsync(foregroundInfo)
        }
    }

    override suspend fun doWork(): Result {
        val manager = downloadManager
        return try {
            // The flag set here is reset in finally on every exit, whether the task succeeds or
            // throws.
            manager.setPaused(true)
            // coroutineScope returns only after every child the task launched has finished, so
            // success is reported after all of them.
            coroutineScope { DownloadNotificationTask(manager).run(this) }
            Result.success(Data.EMPTY)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        } finally {
            manager.setPaused(false)
            // Clears notification 1 and the notifier's shared builder and text, so the next worker
            // starts from empty state.
            notifier.notificationManager.cancel(1)
            notifier.builder = null
            notifier.lastText = null
        }
    }
}
