/*
 * Runs one download pass. It starts collectors for jobs and progress in scope and loads the
 * repository once. It then marks queued items ENQUEUED, loads the downloader index, processes the
 * queue and records SUCCEEDED or FAILED. The finally block decides between removing the task and
 * pausing it.
 */
package app.download.work

import app.download.DownloadState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

suspend fun DownloadQueueManager.download(scope: CoroutineScope) {
    // running is reset here; if it is still false in finally, the task is removed, otherwise the
    // state becomes PAUSED.
    running.set(false)
    jobs.onEach { flush(it) }.launchIn(scope)
    (state.progressFlowInfo.value as Flow<*>).onEach { updateProgress((it as Number).toFloat()) }.launchIn(scope)
    if (isFetching) {
        // Loaded once: the next run of this downloader takes only what is queued then.
        isFetching = false
        loadFromRepository()
    }

    // A cancelled run keeps its task in the repository
    var cancelled = false
    try {
        var iterator = queue.iterator()
        while (iterator.hasNext()) {
            iterator.next().updateStatus(DownloadState.ENQUEUED, null)
        }

        val downloader = getDownloader()
        downloader.loadIndex()

        state.setStatus(DownloadState.DOWNLOADING)
        processQueue()

        state.setStatus(DownloadState.SUCCEEDED)
    } catch (e: Throwable) {
        if (e !is CancellationException) {
            state.setStatus(DownloadState.FAILED)
        } else {
            cancelled = true
        }
        throw e
    } finally {
        // A finished or failed run tries to remove its task, and marks it PAUSED if removal
        // returns false; a cancelled run skips this.
        if (!running.get() && !cancelled) {
            if (!syncHelper.removeTask(state, false)) {
                state.setStatus(DownloadState.PAUSED)
            }
        }
        if (running.get()) {
            state.setStatus(DownloadState.PAUSED)
        }
    }

    // Reached only after success, because exceptions are rethrown; only then are the collectors
    // launched in scope cancelled here.
    scope.cancel()
}
