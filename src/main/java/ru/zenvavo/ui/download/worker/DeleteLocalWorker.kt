/*
 * Background job that deletes locally stored chapter data for one slug, working on specific
 * chapter ids, on one folder, or on the whole entry. Inputs arrive as WorkManager Data keys, and
 * large named deletions first promote the job to the foreground with a silent notification that
 * shows indeterminate progress. The repository's local source does the removal, and any resolved
 * keys are returned in the output data together with the slug.
 */
package ru.zenvavo.ui.download.worker

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.yandex.mobile.ads.impl.X1_2
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.library.MediaChapterRepository
import np.NPFog
import ru.zenvavo.R

@HiltWorker
class DeleteLocalWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val mediaRepository: MediaChapterRepository,
): CoroutineWorker(context, params) {

    private val notificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override suspend fun doWork(): Result {
        // A missing slug fails the job at once; path, bytes, name and ids are optional, and bytes
        // counts as -1 unless it is stored as a Long.
        val slug = inputData.getString("slug") ?: return Result.failure()
        val folder = inputData.getString("path")
        val requiredBytes = inputData.keyValueMap["bytes"] as? Long ?: -1L

        val media = inputData.getString("name")
        // Large deletions run in the foreground with a progress notification
        if (media != null && requiredBytes > 35 * 1048576L) {
            // Clears any notification with id 1, the same id the foreground notification below
            // uses.
            notificationManager.cancel(1)
            val appContext = applicationContext
            val channelName = appContext.getString(NPFog.d(2070200191))
            // Notification channels exist only from API 26, and the channel is created only when
            // none with id data_sync is registered yet.
            if (Build.VERSION.SDK_INT >= 26) {
                val notificationManager = NotificationManagerCompat.from(appContext)
                if (notificationManager.getNotificationChannel("data_sync") == null) {
                    X1_2.A()
                    val channel = X1_2.f("data_sync", channelName)
                    X1_2.o(channel)
                    X1_2.B(channel)
                    X1_2.D(channel)
                    notificationManager.createNotificationChannel(channel)
                }
            }
            val notification = NotificationCompat.Builder(appContext, "data_sync")
            notification.setOnlyAlertOnce(true)
            notification.setDefaults(0)
            notification.setVisibility(1)
            notification.setSilent(true)
            notification.setPriority(0)
            notification.setContentTitle(media)
            notification.setContentText(appContext.getString(NPFog.d(2070200168)))
            notification.setCategory("progress")
            notification.setSmallIcon(R.drawable.ic_notification_delete)
            notification.setOngoing(false)
            notification.setProgress(1, 0, true)
            val signature =
                if (Build.VERSION.SDK_INT >= 29) {
                    val p2 = notification.build()
                    ForegroundInfo(1, p2, 1)
                } else {
                    val p3 = notification.build()
                    ForegroundInfo(1, p3, 0)
                }
            setForeground(signature)
        }
        val chapterIds = inputData.keyValueMap["ids"] as? Array<String>
        var mediaFolders: Array<String>? = null
        return try {
            // Ids take priority over path, and only when both are absent is the whole slug
            // evicted; that branch leaves mediaFolders null.
            if (!chapterIds.isNullOrEmpty()) {
                mediaFolders = mediaRepository.localSource.resolveChapterKeys(slug, chapterIds)
            } else if (folder != null) {
                mediaFolders = mediaRepository.localSource.readChapterIds(slug, folder)
            } else {
                mediaRepository.localSource.evictFromDatabase(slug)
            }
            val outData = hashMapOf<String, Any?>("slug" to slug)
            // The ids key is present only for a non-empty result, so readers of the output must
            // treat its absence as nothing resolved.
            if (!mediaFolders.isNullOrEmpty()) {
                outData["ids"] = mediaFolders
            }
            Result.success(Data.Builder().putAll(outData).build())
        } catch (e: Throwable) {
            e.printStackTrace()
            Result.failure()
        }
    }
}
