/*
 * Cancels notification id 2, then re-adds the key and cover URL to the download queue with false
 * as the flag.
 */
package app.download

class RestartDownloadsContinuation(val downloader: DownloadManager, val downloadKey: String, val coverURL: String) {
  suspend fun run(): Any {
    downloader.notifier.notificationManager.cancel(2)
    downloader.addToQueue(
      downloadKey,
      coverURL,
      false
    )
    return Unit
  }
}
