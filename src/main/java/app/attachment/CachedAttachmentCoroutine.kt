/*
 * Runs or reuses one upload per attachment and delivers its result on the main thread. It first
 * waits for attachLoadJob, then looks the attachment up in the view model's attachmentJobs map. A
 * new upload pairs a progress StateFlow, whose values are forwarded to progressListener on Main,
 * with an async job on Default; both are wrapped in a DelegatingJob and stored in the map. The
 * caller then awaits the job, copies the width and height onto the result, and reports completion.
 */
package app.attachment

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

internal suspend fun cachedAttachmentCoroutine(
    attachLoadJob: Job?,
    viewModel: CollectionViewModel,
    attachment: AttachmentData,
    progressListener: ProgressListener,
    completionListener: AttachmentListener
) {
    attachLoadJob?.join()
    // A cancelled entry counts as absent and is replaced, while a live one is reused, so callers
    // for an equal attachment await the same upload.
    viewModel.attachmentJobs[attachment]
        ?.takeUnless { it.isCancelled }
        ?: run {
            // A StateFlow replays its current value to a new collector, so the listener first
            // receives -1f.
            val progressFlow = MutableStateFlow(-1f)
            val progressJob = progressFlow.onEach { progress ->
                withContext(Dispatchers.Main) {
                    progressListener.onProgress(progress)
                }
            }.launchIn(viewModel.viewModelScope)
            val job =
                viewModel.viewModelScope.async(Dispatchers.Default) {
                    // Progress collection stops only when the upload returns; a cancelled upload
                    // leaves progressJob to the scope.
                    CollectionViewModel.uploadAttachment(viewModel, attachment, progressFlow).also {
                        progressJob.cancel()
                    }
                }
            DelegatingJob(job, progressFlow).also {
                synchronized(viewModel.attachmentJobs) {
                    viewModel.attachmentJobs[attachment] = it
                }
            }
        }.apply {
            // A null result still reaches both listeners.
            await().let {
                if (it != null) {
                    it.width = attachment.width
                    it.height = attachment.height
                }
                withContext(Dispatchers.Main.immediate) {
                    progressListener.onProgress(1f)
                    completionListener.onResult(it, progressListener, attachment)
                }
            }
        }
}
