/*
 * Downloads an app update as a WorkManager foreground job, showing an ongoing notification with a
 * progress bar and a cancel action, then passes the finished APK to an activity. doWork sets up
 * the channel and foreground info first and keeps the notification builder in a field, so the
 * download's progress callback can update that same notification. downloadFile streams the HTTP
 * body through a ProgressSource into a temporary file, which is renamed to its .apk name only
 * after the download finishes. The notification is cancelled before the work starts and again in
 * the finally block, whatever the outcome.
 */
package ru.zenvavo.ui.main.update

import androidx.core.app.NotificationManagerCompat
import androidx.core.app.NotificationCompat.Builder
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.core2.AppUpdateChecker
import ru.gildor.coroutines.okhttp.await
import com.bumptech.glide.g_2
import com.yandex.mobile.ads.impl.X1_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.network.ProgressResponseBody
import np.NPFog
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import progress.ProgressSource
import ru.zenvavo.R
import app.storage.StorageDirectories
import java.io.File

class UpdateDownloadWorker(
    context: Context,
    params: WorkerParameters,
    private val appManager: AppUpdateChecker,
    private val storageManager: StorageDirectories,
    private val okHttpClient: OkHttpClient,
) : CoroutineWorker(context, params) {

    /**
     * Lazy, so the system service is looked up only on first use in doWork.
     */
    private val notificationManagerLazy = lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Stays null until doWork stores the builder from createForegroundInfo; the progress callback
     * reaches it through a safe call.
     */
    private var notificationBuilder: Builder? = null

    private val notificationManager get() = notificationManagerLazy.value

    override suspend fun doWork(): Result {
        // Clears any notification left under the same id by an earlier run.
        notificationManager.cancel(NOTIFICATION_ID)

        applicationContext.let { context ->
            val name = context.getString(NPFog.d(2070200113))
            // On Android O and later the channel must exist before the foreground notification
            // posts to it.
            createNotificationChannel(context, name)
            setForeground(createForegroundInfo(context).also {
                notificationBuilder = it.second
            }.first)
        }

        try {
            // With no update info the work ends as a success without downloading, and the finally
            // block still cancels the notification.
            val versionData = appManager.updateInfo.value ?: return Result.success()

            val apkRootDir = storageManager.getApkDir(true)
            // For example, versionCode 120 with betaVersionCode 3 gives "120-3", while a
            // betaVersionCode of 0 gives just "120".
            val apkName = buildString {
                append(versionData.versionCode)
                if (versionData.betaVersionCode > 0) {
                    append("-")
                    append(versionData.betaVersionCode)
                }
            }

            // Writing to a .tmp name first means a partial download never carries the .apk name.
            val tempApkFile = File(apkRootDir, "$apkName.tmp")
            downloadFile(
                url = versionData.downloadUrl,
                file = tempApkFile,
                progressNotifier = { progress ->
                    notificationBuilder?.let { builder ->
                        builder.setProgress(100, progress, false)
                        // Reuses NOTIFICATION_ID from the foreground info, so each update replaces
                        // the foreground notification instead of adding a new one.
                        notificationManager.notify(NOTIFICATION_ID, builder.build())
                    }
                    setProgress(workDataOf("progress" to progress))
                }
            )

            val apkFile = File(apkRootDir, "$apkName.apk")
            withContext(Dispatchers.IO) {
                tempApkFile.renameTo(apkFile)
            }

            applicationContext.let {
                // The authority is the package name plus ".provider"; it is passed with the APK
                // file to g_2.b0, and the returned intent is started.
                val authority = "${it.packageName}.provider"
                val intent = g_2.b0(it, authority, apkFile)
                it.startActivity(intent)
            }

            return Result.success()
        } catch (e: Exception) {
            // Every Exception ends here as a failure, including the failed HTTP check, a missing
            // content length and coroutine cancellation.
            return Result.failure()
        } finally {
            notificationManager.cancel(NOTIFICATION_ID)
        }
    }

    private fun createForegroundInfo(context: Context): Pair<ForegroundInfo, Builder> {
        val cancel = context.getString(NPFog.d(2070200058))

        // The intent cancels the work by this worker's id, so the notification's cancel action
        // stops this download.
        val pendingIntent = WorkManager.getInstance(context).createCancelPendingIntent(id)

        val builder = createNotificationBuilder(context, cancel, pendingIntent)

        // From Android Q onward the foreground service type is passed explicitly, here as data
        // sync.
        val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                NOTIFICATION_ID,
                builder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            ForegroundInfo(
                NOTIFICATION_ID,
                builder.build()
            )
        }

        return info to builder
    }

    private fun createNotificationBuilder(
        context: Context,
        cancel: String,
        cancelIntent: PendingIntent
    ): Builder {
        // The channel id "download" must match the one createNotificationChannel registers.
        return Builder(context, "download").apply {
            setOnlyAlertOnce(true)
            setDefaults(0)
            setVisibility(1)
            setSilent(true)
            setPriority(0)
            setContentTitle(context.getString(NPFog.d(2070199864)))
            setContentText(context.getString(NPFog.d(2070200217)) + "\u2026")
            setCategory("progress")
            setSmallIcon(R.drawable.ic_outline_file_download_24)
            setOngoing(true)
            addAction(R.drawable.ic_outline_cancel_24, cancel, cancelIntent)
            // Starts as an indeterminate bar; the first progress callback switches it to a
            // determinate 0 to 100 range.
            setProgress(1, 0, true)
        }
    }

    private fun createNotificationChannel(context: Context, name: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = NotificationManagerCompat.from(context)
            // The channel is only created when absent, so an existing channel keeps its settings.
            if (manager.getNotificationChannel("download") == null) {
                X1_2.A()
                val channel = X1_2.f("download", name)
                X1_2.o(channel)
                X1_2.B(channel)
                X1_2.D(channel)
                manager.createNotificationChannel(channel)
            }
        }
    }

    private suspend fun downloadFile(
        url: String,
        file: File,
        progressNotifier: suspend (Int) -> Unit
    ) {
        Request.Builder().url(url).apply {
            get()
            // noStore keeps the APK response out of any HTTP cache.
            cacheControl(CacheControl.Builder().noStore().build())
        }.run {
            okHttpClient.newCall(this.build())
        }.await().use { response ->
            check(response.isSuccessful) { "Invalid response: ${response.code} ${response.message}" }

            val body = checkNotNull(response.body) { "Null response" }
            val contentLength = body.contentLength()

            // A length of -1 means unknown, and the percentage could not be computed, so the
            // download stops with an error.
            if (contentLength < 0L) {
                error("Не удалось подключиться к серверу.")
            }

            var bytesRead = 0L

            // Wraps the body source so that every read reports the download progress
            val progressResponseBody = ProgressResponseBody(
                body,
                ProgressSource(body.source()) { read ->
                    bytesRead += read
                    if (contentLength > 0L) {
                        // For example, 5,242,880 bytes read of 20,971,520 gives 25.
                        val progress = (bytesRead * 100 / contentLength).toInt()
                        // The read callback is not suspending, so runBlocking bridges to the
                        // suspend notifier, blocking the reading thread until the update finishes.
                        runBlocking { progressNotifier(progress) }
                    }
                }
            )

            progressResponseBody.use {
                file.sink()
                    .buffer()
                    .use { sink ->
                        val source = progressResponseBody.source()
                        withContext(Dispatchers.IO) {
                            // writeAll drains the wrapped source, so every chunk passes through
                            // the ProgressSource callback above.
                            sink.writeAll(source)
                        }
                    }
            }
        }
    }

    private companion object {
        /**
         * One id shared by the foreground info, the progress updates and both cancel calls.
         */
        private const val NOTIFICATION_ID = 3
    }
}
