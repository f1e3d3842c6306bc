package app.downloads2

import app.download.DownloadManager
import app.download.DownloadState
import app.download.work.DownloadQueueManager

// Applies the order arranged by the user to the download queue and restarts the new head if nothing ahead of it was pending.
internal suspend fun DownloadsFragment.updateDownloads(downloadManager: DownloadManager) {
	val freshQueue = downloadManager.downloadQueue.items
		.ifEmpty { null }
		?.toList()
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
		// A user list shorter than the queue ends the walk here; the rest were added since the snapshot.
		val old = downloadItems!!.getOrNull(i)
		if (old == null) break
		val new = freshQueue[i]
		if (old?.state?.id != new.state.id) {
			orderChanged = true
			startFirst = newRunning == 0
			break
		}
		if (isPending(new)) newRunning++
	}

	if (!orderChanged) return

	val newOrder = downloadItems!!
		.plus(freshQueue.filter { queued -> downloadItems!!.none { it.state.id == queued.state.id } })
	// The queue takes the user's list, followed by downloads added since it was taken.
	downloadManager.downloadQueue.itemsFlow.value = newOrder
	if (startFirst) {
		val runningDownload = downloadItems!!.first()
		// Pending downloads go back to ENQUEUED and the session is stopped before the new head is
		// set DOWNLOADING.
		downloadManager.downloadQueue.items
			.filter { download -> isPending(download) }
			.forEach { download ->
				download.state.setStatus(DownloadState.ENQUEUED)
			}
		downloadManager.downloaderJob?.let {
			it.active.set(true)
			it.job.cancel(null)
		}
		if (isPending(runningDownload)) {
			runningDownload.state.setStatus(DownloadState.DOWNLOADING)
		}
	}
	// Cleared so the next edit snapshots the queue afresh.
	downloadItems = null
}

// A download waiting in the queue or running.
private fun isPending(download: DownloadQueueManager): Boolean =
	download.state.status.let { it.isQueued || it.isInProgress }
