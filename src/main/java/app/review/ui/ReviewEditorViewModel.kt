package app.review.ui

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import app.auth.AuthManager
import ui.base.BaseViewModel
import app.data.ApiUrls
import app.data.RemoteSource
import app.error.ToastException
import app.model.Evaluation
import app.model.ReviewType
import app.network.ProgressRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.MutableLiveData
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Media
import java.io.File

/**
 * ViewModel для ReviewEditorFragment.
 * Хранит тип отзыва, медиа, оценку и состояние редактора, загружает вложения.
 * Если передан reviewId, при создании запускается задача для существующего отзыва.
 */
class ReviewEditorViewModel(
    private val authManager: AuthManager,
    private val remoteSource: RemoteSource,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val toastChannel = Channel<Toast>(Channel.BUFFERED)
    private val uiEvents = Channel<Any>(Channel.BUFFERED)

    private val stateFlow = MutableStateFlow<Any?>(null)

    /**
     * The saved value is an ordinal into ReviewType.values(); a missing key falls back to FULL,
     * and an out-of-range ordinal throws.
     */
    private val reviewType: ReviewType =
        savedStateHandle.get<Int>("reviewType")
            ?.let { ReviewType.values()[it] }
            ?: ReviewType.FULL
    /**
     * "media" is a required argument, so construction throws a NullPointerException when it is
     * absent.
     */
    private val media: Media =
        savedStateHandle.get<Media>("media")!!

    private val reviewId: Long? =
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

    var items: ArrayList<Any> = arrayListOf()
    private val cache = hashMapOf<Any, Any>()
    var pageIndex: Int = 1
    val isLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    val isSubmitEnabled: MutableLiveData<Boolean> = MutableLiveData(false)

    init {
        if (reviewId != null) {
            // Редактирование существующего отзыва
            job = launchJob(Dispatchers.Default) { }
        }
    }

    /**
     * Загружает вложение на сервер через [RemoteSource], передавая прогресс в [progress].
     * Возвращает null при ошибке.
     */
    private suspend fun uploadAttachment(
        attachment: AttachmentData,
        progress: MutableStateFlow<Float>
    ): AttachmentData? = runCatching {
        val path = com.bumptech.glide.g_2.g0(ru.zenvavo.LibApp.appContext, Uri.parse(attachment.uri))
        // When the URI resolves to no path, the user gets a toast and the upload is not attempted.
        if (path == null) {
            toastChannel.send(Toast(3, "Image path not found."))
            return null
        }
        val file = File(path)
        // The cast throws if upload returns another type; runCatching turns that into null like
        // any other failure.
        return@runCatching remoteSource.upload(
            ApiUrls.uploadUrl,
            ByteArray(0), String(), "content[]",
            file.name,
            ProgressRequestBody(file, za.g_2.c, progress)
        ) as AttachmentData
    }.onFailure { error ->
        if (error is ToastException) {
            // Only a ToastException reaches the user; every failure is still printed and the
            // function returns null.
            toastChannel.send(error.toast)
        }
        error.printStackTrace()
    }
        .getOrNull()
}
