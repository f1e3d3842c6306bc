/*
 * Runs the download manager's sync as a WorkManager coroutine job. It marks the manager active,
 * shows a foreground notification for the current task's item when there is one, then suspends in
 * syncDownloads. A normal finish returns Success, and any exception is printed and yields Failure.
 * The finally block clears the active flag and the notification state on both paths.
 */
package ru.zenvavo.client.download.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import downloads.DownloadManager

class DataDownloadWorker(
    context: Context,
    params: WorkerParameters,
    private val downloadManager: DownloadManager
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        try {
            downloadManager.isActive = true
            val item = downloadManager.currentTask()?.item
            // With no current task, the worker runs without foreground info.
            if (item != null) {
                setForeground(downloadManager.notifier.createForegroundInfo(item))
            }

            downloadManager.syncDownloads()

            // The finally block still runs before this result is returned.
            return Result.Success()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            downloadManager.isActive = false
            // Dismiss the download notification and drop its cached state
            val notifier = downloadManager.notifier
            notifier.notificationManager.cancel(1)
            notifier.notificationBuilder = null
            notifier.currentItem = null
        }
        return Result.Failure()
    }
}
