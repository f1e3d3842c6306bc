package ru.zenvavo.client.download.worker

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import androidx.core.graphics.drawable.IconCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.bumptech.glide.Glide
import com.yandex.mobile.ads.impl.X1_2
import compat.ChannelManager
import compat.NotificationAction
import app.activity2.NotificationBuilder
import app.coroutines.CoroutineLauncher
import app.download.DownloadManager
import app.download.DownloadNotificationTask
import app.download.work.DownloadNotifier
import executors.GlideExecutors
import futures.FutureResult
import imagerequest.ResultFuture
import np.NPFog
import ru.zenvavo.R
import ru.zenvavo.feature.main.ui.MainActivity
import support.ForegroundRunnable
import work.Data
import work.ForegroundInfo
import work.ResultFailure
import work.ResultSuccess
import work.WorkResult
import workimpl.WorkTaskExecutor

/**
 * Posts a foreground progress notification from its constructor, then runs the download queue in
 * doWork.
 */
class TaskDownloaderWorker(
    context: Context,
    params: WorkerParameters,
    val downloadManager: DownloadManager,
    val notifier: DownloadNotifier
) : CoroutineWorker(context, params) {

    init {
        // With no pending download the constructor does nothing. doWork still runs, but without a
        // foreground notification.
        val downloadTask = downloadManager.findPendingDownloader()?.currentDownload
        if (downloadTask != null) {
            val context2 = notifier.context
            val group = context2.getString(NPFog.d(2070200113))
            notifier.lastText = downloadTask.slugUrl
            // Notification 2 is removed before the progress notification is posted under id 1.
            notifier.notificationManager.cancel(2)
            // Channels exist only from API 26. The "download" channel is created only when
            // missing, so repeated runs reuse it.
            if (Build.VERSION.SDK_INT >= 26) {
                val manager = ChannelManager(context2)
                if (manager.findChannel("download") == null) {
                    X1_2.A()
                    val channelNew = X1_2.f("download", group)
                    X1_2.o(channelNew)
                    X1_2.B(channelNew)
                    X1_2.D(channelNew)
                    manager.createChannel(channelNew)
                }
            }
            // Builds the notification for the current task; its action strings must match those
            // handled in MediaDownloadReceiver.onReceive.
            val iA = NotificationBuilder(context2, "download")
            iA.setFlag(8, true)
            iA.setDefaults(0)
            iA.visibility = 1
            iA.silent = true
            iA.priority = 0
            iA.contentTitle = NotificationBuilder.limitLength(downloadTask.name)
            iA.contentText = NotificationBuilder.limitLength(context2.getString(NPFog.d(2070200217)) + "...")
            iA.category = "progress"
            iA.notification.icon = android.R.drawable.stat_sys_download
            iA.setFlag(2, true)
            val intent = Intent(context2, MainActivity::class.java)
            intent.setAction("ru.zenvavo.Downloads")
            iA.contentIntent = PendingIntent.getActivity(context2, 0, intent, 167772160)
            val cancelPendingIntent = notifier.createPendingIntent(
                "ru.zenvavo.MediaDownloadReceiver.Cancel",
                downloadTask.slugUrl,
                downloadTask.sourceIdInfo
            )
            iA.actions.add(NotificationAction(
                IconCompat.b(R.drawable.ic_cancel),
                NotificationBuilder.limitLength(context2.getString(NPFog.d(2070200058))),
                cancelPendingIntent,
                Bundle(),
                null,
                null,
                true,
                0,
                true,
                false,
                false
            ))
            val pausePendingIntent = notifier.createPendingIntent(
                "ru.zenvavo.MediaDownloadReceiver.Pause",
                downloadTask.slugUrl,
                downloadTask.sourceIdInfo
            )
            iA.actions.add(NotificationAction(
                IconCompat.b(R.drawable.ic_cancel),
                NotificationBuilder.limitLength(context2.getString(NPFog.d(2070199450))),
                pausePendingIntent,
                Bundle(),
                null,
                null,
                true,
                0,
                true,
                false,
                false
            ))
            // The bar is indeterminate until progress updates arrive.
            iA.setProgress(1, 0, true)
            notifier.builder = iA
            // Cover image as the large icon; load failures are ignored
            runCatching {
                // The load uses the DIRECT executor and get() blocks the constructor until the
                // bitmap arrives or fails.
                val request = Glide.c(context2).f(context2).i().P(downloadTask.cover)
                val target = ResultFuture()
                request.K(target, target, request, GlideExecutors.DIRECT)
                val bitmap = target.get() as Bitmap?
                if (bitmap != null) {
                    notifier.builder?.setLargeIcon(bitmap)
                }
            }
            // Foreground service types exist from API 29, so only there is a type value passed.
            val foregroundInfo = if (Build.VERSION.SDK_INT >= 29) {
                ForegroundInfo(1, notifier.builder!!.build(), 1)
            } else {
                ForegroundInfo(1, notifier.builder!!.build(), 0)
            }
            // Run the worker in the foreground with the progress notification
            val params = c
            val setForeground = params.f
            val id = params.a
            val instance = setForeground as WorkTaskExecutor
            val appContext = b
            val future = FutureResult()
            // The future is not awaited, so the foreground switch can complete after doWork has
            // started.
            instance.taskExecutor.execute(ForegroundRunnable(instance, future, id, foregroundInfo, appContext, 1))
        }
    }

    /**
     * The paused flag is true only while the queue runs. finally resets it and clears notification
     * 1 and the notifier state, including on failure.
     */
    override suspend fun doWork(): WorkResult {
        val manager = downloadManager
        return try {
            manager.setPaused(true)
            CoroutineLauncher.coroutineScope(DownloadNotificationTask(manager, null))
            ResultSuccess(Data.EMPTY)
        } catch (e: Exception) {
            e.printStackTrace()
            ResultFailure()
        } finally {
            manager.setPaused(false)
            notifier.notificationManager.cancel(1)
            notifier.builder = null
            notifier.lastText = null
        }
    }
}
