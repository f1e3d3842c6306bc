/*
 * Wraps download in coroutineScope, so run returns only after every child coroutine it launches
 * has finished.
 */
package app.download

import app.download.work.download
import app.download.work.DownloadQueueManager
import kotlinx.coroutines.coroutineScope

internal class DownloadQueueTask(private val task: DownloadQueueManager) {

    suspend fun run() {
        coroutineScope {
            task.download(this)
        }
    }

}
