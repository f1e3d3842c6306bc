package app.downloads2

import app.download.DownloadManager
import app.download.DownloadState

// Applies the order arranged by the user to the download queue and restarts the new head if nothing ahead of it was pending.
internal suspend fun DownloadsFragment.updateDownloads(downloadManager: DownloadManager) {
	val freshQueue = downloadManager.downloadQueue.get()
		.ifEmpty { null }
		?.convertItems()
	if (downloadItems.isNullOrEmpty()) {
		downloadItems = null
		return
	}
	if (freshQueue.isNullOrEmpty()) {
		downloadItems = null
		return
	}
	var newRunning = 0
	var orderChanged = false
	var startFirst = false
	// Walks both lists in step and counts pending items before the first mismatch. Example: queue
	// [A,B], user [B,A] mismatches at 0 with 0 pending, so the new head restarts.
	for (i in freshQueue.indices){
		// A user list shorter than the queue yields null here and counts as reordered.
		val old = downloadItems!!.getOrNull(i)
		val new = freshQueue[i]
		if (old?.info?.id != new.info.id) {
			orderChanged = true
			startFirst = newRunning == 0
			break
		}
		if (downloadManager.isPending(new)) newRunning++
	}

	if (!orderChanged) return

	val newOrder = downloadItems!!
	// The queue takes the user's list, not freshQueue.
	downloadManager.downloadQueue.update { newOrder }
	if (startFirst) {
		val runningDownload = downloadItems!!.first()
		// Pending downloads go back to ENQUEUED and the session is stopped before the new head is
		// set DOWNLOADING.
		downloadManager.downloadQueue.get()
			.filter { download -> downloadManager.isPending(download) }
			.forEach { download ->
				download.info.setState(DownloadState.ENQUEUED)
			}
		downloadManager.session?.let {
			it.stopped.set(true)
			it.job.cancel(null)
		}
		if (downloadManager.isPending(runningDownload)) {
			runningDownload.info.setState(DownloadState.DOWNLOADING)
		}
	}
	// Cleared so the next edit snapshots the queue afresh.
	downloadItems = null
}
