/*
 * Applies the Wi-Fi-only setting to a non-empty download queue. When the setting is off or the
 * current network is Wi-Fi, entries are marked ENQUEUED and the unique "DataDownloader" work is
 * scheduled with REPLACE, unless P0.D_2.O returns true. Otherwise the queue waits for Wi-Fi.
 */
package app.download

import kotlinx.coroutines.flow.MutableStateFlow
import app.network.NetworkState
import app.download.work.DownloadQueueManager
import ru.zenvavo.client.download.worker.TaskDownloaderWorker

class WifiStateContinuation(
  val downloader: DownloadManager
) {
  suspend fun run(
    wifiOnly: Boolean
  ): Any {
    // With an empty queue nothing changes at all, and not even WAITING_WIFI is set.
    if (((downloader.queue.J() as MutableStateFlow<*>).value as List<*>).size <= 0)
      return Unit

    // The Wi-Fi check reads the monitor's current state at call time, not an event passed in.
    if (!wifiOnly || (downloader.networkMonitor.state.value as NetworkState).isWifi) {
      val context = downloader.context
      if (!P0.D_2.O(context)) {
        @Suppress("UNCHECKED_CAST")
        val fileListenListener = downloader.queue.I() as List<DownloadQueueManager>
        for (downloadingEpisode in fileListenListener) {
          downloadingEpisode.state.update(DownloadState.ENQUEUED)
        }

        androidx.work.WorkManager.getInstance(context).enqueueUniqueWork(
          "DataDownloader",
          androidx.work.ExistingWorkPolicy.REPLACE,
          androidx.work.OneTimeWorkRequest.Builder(TaskDownloaderWorker::class.java)
            .build())
      }
      Unit
    } else {
      downloader.setQueueState(DownloadState.WAITING_WIFI)
    }

    return Unit
  }
}
