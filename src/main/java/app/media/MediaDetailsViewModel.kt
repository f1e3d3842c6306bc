package app.media

import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import app.core2.SessionManager
import app.model2.LoadingState
import com.github.terrakok.cicerone.Screen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.model.media.Media
import ui.base.BaseViewModel
import ui.base.BaseViewModel.Companion.launchWithLoadingState

class MediaDetailsViewModel(
    val authManager: SessionManager,
    val remoteSource: ApiClient,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Starts as a single IDLE marker and is replaced by the similar-media list once it loads.
     */
    val scope2 = MutableStateFlow<List<Any>>(mutableListOf(LoadingState.IDLE))
    /**
     * Construction fails when the saved state has no "media" entry.
     */
    val media: Media = savedStateHandle["media"]!!
    val events = Channel<Any>(Channel.BUFFERED)
    /** The screens the similar titles' list opens through its router. */
    val navigationEvents = Channel<Screen>(Channel.BUFFERED)

    init {
        launchWithLoadingState(this, Dispatchers.Main) {
            loadSimilarMedia()
        }
    }

    /** The list's pull to refresh: the similar titles load again. */
    fun refresh() = launchWithLoadingState(this, Dispatchers.Main) { loadSimilarMedia() }

    /** The user's [vote] on the similar entry [similarId]; [onUpdated] gets its new counts. */
    suspend fun updateProgress(similarId: Long, vote: Int, onUpdated: (Any?) -> Unit) =
        loadSimilarVotes(this, similarId, vote, onUpdated)
}
