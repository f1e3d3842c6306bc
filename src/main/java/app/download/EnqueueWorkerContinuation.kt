package app.download

import ru.zenvavo.client.download.worker.TaskDownloaderWorker

class EnqueueWorkerContinuation(val downloader: DownloadManager) {
  suspend fun run(): Any {
    if (!P0.D_2.O(downloader.context)) {
      val context = downloader.context
      // Uses the same work name and arguments as the network and Wi-Fi handlers.
      Q0.s_2.F0(context).t(
        "DataDownloader",
        1,
        Y0.k_2(TaskDownloaderWorker::class.java)
          .n())
    }
    return Unit
  }
}
