/*
 * Saves the downloader's media state, then deletes the item if one was given; a null item only
 * saves.
 */
package app.download.work

import app.reader.progress.EpisodeDownload
import app.download2.DownloadManager

suspend fun DownloadQueueManager.processEntity(
    item: EpisodeDownload?,
    downloader: DownloadManager
) {
    syncHelper.saveState(downloader.media)
    item?.let { syncHelper.deleteItem(it) }
}
