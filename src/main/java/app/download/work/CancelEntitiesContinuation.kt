/*
 * Cancels every queued item: clears its range, deletes its row by hashCode, marks it CANCELLED and
 * drops it from the queue, then removes the task.
 */
package app.download.work

import app.download.DownloadState

suspend fun DownloadQueueManager.cancelAll() {
    val iterator = queue.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        syncHelper.clearRange(item)

        syncHelper.database.downloadQueueDao().deleteById(item.hashCode)

        item.updateStatus(DownloadState.CANCELLED, null)
        iterator.remove()
    }
    syncHelper.removeTask(state, true)
}
