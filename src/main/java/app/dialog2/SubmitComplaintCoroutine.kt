package app.dialog2

import api.SourceLookup
import app.json.ApiException
import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.client.model.Toast
import kotlin.coroutines.Continuation

/**
 * Sends the report of [viewModel]'s target for the reason [reasonId], with the user's [comment]
 * (null when empty), and hands the answer to the dialog as a toast. Written from its caller, the
 * dialog's submit button (DispatchingClickListener kind 26).
 */
class SubmitComplaintCoroutine(
    private val viewModel: ComplaintViewModel,
    private val reasonId: Long,
    private val comment: String?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val toast = try {
            viewModel.remoteSource.readerApi.sendReport(
                SourceLookup.defaultSource.apiSlug, viewModel.model, viewModel.targetId, reasonId.toString(),
                viewModel.reportableType, comment, viewModel.version
            )
            Toast(4, "Жалоба отправлена")
        } catch (e: ApiException) {
            e.toast
        }
        viewModel.toastEvents.send(toast)
    }
}
