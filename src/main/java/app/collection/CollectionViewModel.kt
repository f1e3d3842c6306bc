/*
 * Backs a collection page. It reads the collection id and source slug from saved state and starts
 * a refresh when it is created. It also lets the page submit votes on the collection. Results go
 * out through collectionState, three LiveData loading flags and a buffered eventChannel that
 * carries error toasts, while the job fields let a new request cancel the previous one.
 */
package app.collection

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.json.ApiException
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import ru.zenvavo.client.model.collection.ExtendedCollection
import ru.zenvavo.client.model.media.VoteData
import ui.base.BaseViewModel

class CollectionViewModel(
    val authManager: SessionManager,
    val remoteSource: ApiClient,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * This argument is required: the !! throws if "collectionId" is missing, and any Number form
     * is widened to Long.
     */
    val collectionId = savedStateHandle.get<Number>("collectionId")!!.toLong()

    /**
     * A slug of "0" or an empty string counts as absent, so both fall back to the default source's
     * apiSlug.
     */
    val sourceId = savedStateHandle.get<String>("sourceId")?.takeIf {
        it != "0" && it.isNotEmpty()
    } ?: SourceLookup.defaultSource.apiSlug

    /**
     * trySend on this channel returns at once instead of waiting, and it fails if the buffer is
     * full; error toasts reach the page through it.
     */
    val eventChannel = Channel<Any?>(Channel.BUFFERED)

    val collectionState: MutableStateFlow<ExtendedCollection?> = MutableStateFlow(null)
    val firstPageLoading = MutableLiveData(false)
    val nextPageLoading = MutableLiveData(false)
    val refreshLoading = MutableLiveData(false)

    /** [authManager] and [collectionState] under the names the page's menu reads. */
    val auth get() = authManager
    val collection get() = collectionState

    /** A failed vote's error: an ApiException's toast goes to [eventChannel], as [loadVotes]' do. */
    val errorHandler = CoroutineExceptionHandler { _, e ->
        if (e is ApiException) eventChannel.trySend(e.toast)
        e.printStackTrace()
    }

    var loadJob: Job? = null
    var voteJob: Job? = null
    var refreshJob: Job? = null

    init {
        refreshJob?.cancel()
        refreshJob = BaseViewModel.launchWithLoadingState(
            this,
            Dispatchers.Default
        ) { collectionRefreshCoroutine(this@CollectionViewModel) }
    }

    /**
     * Sends mode as the vote for the loaded collection. Mode 0 drives refreshLoading and any other
     * value drives nextPageLoading, and each call cancels a vote still running from the previous
     * call.
     */
    fun loadVotes(mode: Int, callback: (VoteData?) -> Unit) {
        loadJob?.cancel()
        val loadingState = if (mode == 0) {
            refreshLoading
        } else {
            nextPageLoading
        }
        loadJob = BaseViewModel.launchWithLoading(
            this,
            loadingState,
            Dispatchers.Default
        ) {
            try {
                // The collection must be loaded first: while collectionState is null, the !!
                // throws, and the catch below only prints the error.
                val collection = collectionState.value!!
                val response = remoteSource.readerApi.submitVote(
                    vote = mode,
                    id = collection.id,
                    baseUrl = sourceId,
                    type = "collection"
                )
                // Deliver the result on the main dispatcher
                withContext(Dispatchers.Main) { callback(response) }
            } catch (e: Throwable) {
                if (e is ApiException) {
                    eventChannel.trySend(e.toast)
                }
                e.printStackTrace()
            }
        }
    }
}
