/*
 * Applies a new network state to the download queue. No connection pauses the queue, and a
 * non-Wi-Fi network while Wi-Fi-only is on sets WAITING_WIFI.
 */
package app.download

import kotlinx.coroutines.flow.MutableStateFlow
import app.network.NetworkState
import app.download.work.DownloadQueueManager
import ru.zenvavo.client.download.worker.TaskDownloaderWorker

class NetworkStateContinuation(val downloader: DownloadManager) {
  suspend fun run(
    state: NetworkState
  ): Any {
    if (!state.isConnected) {
      downloader.setQueueState(DownloadState.PAUSED)
      return Unit
    } else if (downloader.settings.isWifiOnly() && !state.isWifi) {
      downloader.setQueueState(DownloadState.WAITING_WIFI)
      return Unit
    }

    // Only a non-empty list in queue.J()'s flow restarts work. Entries from queue.I() are marked
    // ENQUEUED before the unique "DataDownloader" work is scheduled, and both steps are skipped
    // when P0.D_2.O returns true.
    if (((downloader.queue.J() as MutableStateFlow<*>).value as List<*>).size > 0) {
      val context = downloader.context
      if (!P0.D_2.O(context)) {
        @Suppress("UNCHECKED_CAST")
        val downloadingEpisodes = downloader.queue.I() as List<DownloadQueueManager>
        for (downloadingEpisode in downloadingEpisodes) {
          downloadingEpisode.state.update(DownloadState.ENQUEUED)
        }

        androidx.work.WorkManager.getInstance(context).enqueueUniqueWork(
          "DataDownloader",
          androidx.work.ExistingWorkPolicy.REPLACE,
          androidx.work.OneTimeWorkRequest.Builder(TaskDownloaderWorker::class.java)
            .build())
      }
    }

    return Unit
  }
}
