package app.collection

import M6.C_2
import M6.K_2
import M6.t0_2
import P6.U_2
import P6.d0_2
import R6.o_2
import androidx.appcompat.app.a_2
import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.json.ApiException
import o0.B_2
import o0.N_2
import ru.zenvavo.client.model.collection.ExtendedCollection
import ru.zenvavo.client.model.media.VoteData
import ui.base.BaseViewModel

class CollectionViewModel(
    val authManager: SessionManager,
    val remoteSource: ApiClient,
    savedStateHandle: N_2
) : BaseViewModel() {

    /**
     * The collectionId argument is required: the line throws if it is missing, and any stored
     * Number is converted to a Long.
     */
    val collectionId = savedStateHandle.b<Number>("collectionId")!!.toLong()

    /**
     * A sourceId of "0" or an empty value is treated as absent and replaced by
     * SourceLookup.defaultSource.
     */
    val sourceId = savedStateHandle.b<String>("sourceId")?.takeIf {
        it != "0" && it.isNotEmpty()
    } ?: SourceLookup.defaultSource

    val eventChannel = a_2.a(-2, 0, 6)

    val collectionState: d0_2<ExtendedCollection?> = U_2.b(null)
    val firstPageLoading = B_2(false)
    val nextPageLoading = B_2(false)
    val refreshLoading = B_2(false)

    var loadJob: t0_2? = null
    var voteJob: t0_2? = null

    init {
        scope?.a(null)
        scope = BaseViewModel.launchWithLoadingState(
            this,
            K_2.a,
            CollectionRefreshCoroutine(this, null)
        )
    }

    fun loadVotes(mode: Int, callback: (VoteData?) -> Unit) {
        loadJob?.a(null)
        // Mode 0 drives refreshLoading, and every other mode drives nextPageLoading. The mode
        // value itself is sent as the vote value.
        val loadingState = if (mode == 0) {
            refreshLoading
        } else {
            nextPageLoading
        }
        loadJob = BaseViewModel.launchWithLoading(
            this,
            loadingState,
            K_2.a
        ) {
            try {
                // This throws if no collection has been loaded yet. The catch below absorbs it, so
                // it is only printed.
                val collection = collectionState.value!!
                val response = remoteSource.service().submitVote(
                    voteTypeValue = mode,
                    targetId = collection.id,
                    sourceId = sourceId,
                    voteType = "collection"
                )
                // Deliver the result on the main dispatcher
                C_2.D(ProfileCallbacks(callback, response, null), o_2.a)
            } catch (e: Throwable) {
                // Only ApiException errors reach eventChannel; any other failure is just printed.
                if (e is ApiException) {
                    eventChannel.z(e.toast)
                }
                e.printStackTrace()
            }
        }
    }
}
