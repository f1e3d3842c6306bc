/*
 * Uploads an attachment and hands the result to a listener on the main thread. A cache keyed by
 * the attachment holds the upload task, so a call for an attachment whose task is still present
 * and not cancelled awaits that task instead of starting another. Each new upload gets its own
 * progress flow, whose values go to the progress listener until the upload ends.
 */
package app.review.ui

import androidx.lifecycle.viewModelScope
import app.editor.AttachmentListener
import app.editor.ProgressListener
import app.network.DelegatingJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import ru.zenvavo.client.formatting.json.model.AttachmentData

internal suspend fun ReviewEditorViewModel.loadAttachmentSuspend(
    job: Job?,
    attachmentData: AttachmentData,
    progressListener: ProgressListener,
    attachmentListener: AttachmentListener
) {
    // A null job skips the wait. Otherwise the cache is read only after that job finishes.
    job?.join()
    var task = cache[attachmentData]
    // Start a new upload unless one for this attachment is already running
    if (task == null || task.isCancelled) {
        // A state flow emits its initial value, so the listener first receives -1 before the
        // upload reports anything.
        val progressFlow = MutableStateFlow(-1f)
        val progressJob = progressFlow
            .onEach { progressListener.onProgress(it) }
            .launchIn(viewModelScope)
        val deferred = viewModelScope.async(Dispatchers.Default) {
            val result = uploadAttachment(attachmentData, progressFlow)
            progressJob.cancel()
            result
        }
        // A failed or cancelled upload stops it too.
        deferred.invokeOnCompletion { progressJob.cancel() }
        val newTask = DelegatingJob(deferred, progressFlow)
        synchronized(cache) {
            cache[attachmentData] = newTask
        }
        task = newTask
    }
    val uploaded = task.await()
    // The width and height are copied from the local attachment data. A null result skips both
    // assignments and still reaches the listener.
    uploaded?.width = attachmentData.width
    uploaded?.height = attachmentData.height
    withContext(Dispatchers.Main.immediate) {
        attachmentListener.onResult(uploaded, progressListener, attachmentData)
    }
}
