package app.review.ui

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import app.core2.SessionManager
import ui.base.BaseViewModel
import api.ApiClient
import api.SourceLookup
import app.json.ApiException
import app.model.Evaluation
import app.model.ReviewType
import app.network.DelegatingJob
import app.network.FileRequestBody
import app.http.ApiRequests
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.MutableLiveData
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.StringPair
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Media
import java.io.File

/**
 * ViewModel для ReviewEditorFragment.
 * Хранит тип отзыва, медиа, оценку и состояние редактора, загружает вложения.
 * Если передан reviewId, при создании запускается задача для существующего отзыва.
 */
class ReviewEditorViewModel(
    internal val authManager: SessionManager,
    internal val remoteSource: ApiClient,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    internal val toastChannel = Channel<Toast>(Channel.BUFFERED)
    internal val uiEvents = Channel<Any>(Channel.BUFFERED)

    internal val stateFlow = MutableStateFlow<Any?>(null)

    /**
     * The saved value is an ordinal into ReviewType.values(); a missing key falls back to FULL,
     * and an out-of-range ordinal throws.
     */
    internal val reviewType: ReviewType =
        savedStateHandle.get<Int>("reviewType")
            ?.let { ReviewType.values()[it] }
            ?: ReviewType.FULL
    /**
     * "media" is a required argument, so construction throws a NullPointerException when it is
     * absent.
     */
    internal val media: Media =
        savedStateHandle.get<Media>("media")!!

    internal val reviewId: Long? =
        savedStateHandle.get<Long>("reviewId")

    /**
     * Сырой JSON отзыва.
     */
    var reviewJson: JSONObject? = null

    /**
     * Состояние чекбокса в настройках отзыва.
     */
    var isChecked: Boolean = false

    private var loadJob: Job? = null
    var rating: Evaluation = Evaluation.NEUTRAL

    var items: ArrayList<StringPair> = arrayListOf()
    internal val cache = hashMapOf<AttachmentData, DelegatingJob<AttachmentData?>>()

    /** The editor's last image upload; the next one waits for it. */
    var uploadJob: Job? = null
    var pageIndex: Int = 1
    val isLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    val isSubmitEnabled: MutableLiveData<Boolean> = MutableLiveData(false)

    init {
        if (reviewId != null) {
            // Редактирование существующего отзыва
            loadJob = launchWithLoadingState(this, Dispatchers.Default) { applyReviewSuspend() }
        }
    }

    /**
     * Загружает вложение на сервер через [RemoteSource], передавая прогресс в [progress].
     * Возвращает null при ошибке.
     */
    internal suspend fun uploadAttachment(
        attachment: AttachmentData,
        progress: MutableStateFlow<Float>
    ): AttachmentData? = runCatching {
        val path = com.bumptech.glide.g_2.g0(ru.zenvavo.LibApp.appContext, Uri.parse(attachment.url))
        // When the URI resolves to no path, the user gets a toast and the upload is not attempted.
        if (path == null) {
            toastChannel.send(Toast(3, "Image path not found."))
            return null
        }
        val file = File(path)
        // The cast throws if upload returns another type; runCatching turns that into null like
        // any other failure.
        return@runCatching remoteSource.uploadAttachment(
            SourceLookup.defaultSource.apiSlug,
            ByteArray(0), String(), "content[]",
            file.name,
            requestBody = FileRequestBody(file, ApiRequests.OCTET_STREAM_MEDIA_TYPE, progress)
        )
    }.onFailure { error ->
        if (error is CancellationException) throw error
        if (error is ApiException) {
            // Only an ApiException reaches the user; any failure but a cancellation is printed and the
            // function returns null.
            toastChannel.send(error.toast)
        }
        error.printStackTrace()
    }
        .getOrNull()
}
