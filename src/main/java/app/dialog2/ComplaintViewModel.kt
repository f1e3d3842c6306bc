package app.dialog2

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.library.LibraryRepository
import app.model.ExtensionInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.model.Toast
import ui.base.BaseViewModel
import kotlin.coroutines.CoroutineContext

/**
 * The report dialog's (AuthDialogFragment's) view model, written from its callers. Its arguments:
 * targetId, type (the report types' namespace), model and reportableType of what is reported, and
 * version (1 posts to model/targetId/report, any other to the shared reports path), or the same
 * as one report.ReportArgs under "args" (the book reader's). The reasons
 * come from the report_types table through [LibraryRepository.getReportTypes].
 */
class ComplaintViewModel(
    val authManager: SessionManager,
    private val libraryRepository: LibraryRepository,
    val remoteSource: ApiClient,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {
    private val args: report.ReportArgs? = savedStateHandle["args"]
    val targetId: Long = args?.targetId ?: checkNotNull<Number>(savedStateHandle["targetId"]).toLong()
    private val type: String = args?.type ?: checkNotNull(savedStateHandle["type"])
    val model: String = args?.model ?: checkNotNull(savedStateHandle["model"])
    val reportableType: String = args?.reportableType ?: checkNotNull(savedStateHandle["reportableType"])
    val version: Int = savedStateHandle["version"] ?: 1

    /** The report's answer (its toast, or the error's); the dialog shows it and closes. */
    val toastEvents = Channel<Toast>(Channel.BUFFERED)

    /** The reasons of this namespace, null until loaded. */
    val reasons = MutableStateFlow<List<ExtensionInfo>?>(null)

    /** True while the reasons load or a report is sent. */
    val state: LiveData<*> get() = loadingState

    init {
        launchIn(Dispatchers.IO, {
            reasons.value = libraryRepository.getReportTypes(SourceLookup.defaultSource.apiSlug, type)
        }, 0)
    }

    /** Runs [block] in the view model's scope on [context] (mask bit 1: the default context), with [state] true meanwhile. */
    fun launchIn(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        launchWithLoadingState(this, if (mask and 1 != 0) Dispatchers.Default else context, block)
}
