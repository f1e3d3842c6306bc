/*
 * Marks the item PAUSED first, then has the current downloader cancel the download keyed by its
 * hashCode.
 */
package app.download.work

import app.reader.progress.EpisodeDownload
import app.download.DownloadState

suspend fun DownloadQueueManager.pause(item: EpisodeDownload) {
    item.updateStatus(DownloadState.PAUSED, null)
    val downloader = getDownloader()
    downloader.cancelDownload(item.hashCode)
}
