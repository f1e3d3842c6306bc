/*
 * Schedules the unique "DataDownloader" TaskDownloaderWorker run with REPLACE when P0.D_2.O
 * returns false for the manager's context, so a pending run under that name gives way to the new
 * one.
 */
package app.download

import ru.zenvavo.client.download.worker.TaskDownloaderWorker

class EnqueueWorkerContinuation(val downloader: DownloadManager) {
  suspend fun run(): Any {
    if (!P0.D_2.O(downloader.context)) {
      val context = downloader.context
      androidx.work.WorkManager.getInstance(context).enqueueUniqueWork(
        "DataDownloader",
        androidx.work.ExistingWorkPolicy.REPLACE,
        androidx.work.OneTimeWorkRequest.Builder(TaskDownloaderWorker::class.java)
          .build())
    }
    return Unit
  }
}
