package app.ignore

import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.settings3.PendingLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.yield
import la.ListFooter
import la.ListPlaceholder
import la.LoadingItem
import ui.base.BaseViewModel

class ItemsViewModel(private val authManager: SessionManager, private val remoteSource: ApiClient): BaseViewModel() {
    private val refreshRequests = Channel<Unit>(Channel.BUFFERED)
    private val loadMoreRequests = Channel<Unit>(Channel.BUFFERED)

    private val searchHistory = PendingLiveData<String>()

    private val itemsState = MutableStateFlow<List<Reply>?>(null)
    private val listState = MutableStateFlow<List<ListEntry>>(arrayListOf(ListPlaceholder.Loading))
    private val loadingFooterState = MutableStateFlow(false)

    private var page = 1
    private var searchJob: Job? = null

    init {
        reset(false)
    }

    private fun publishItems() {
        val entries = buildList {
            if (itemsState.value == null) {
                add(LoadingItem(searchHistory.value == null))
            } else {
                itemsState.value?.let { addAll(it) }

                if (loadingFooterState.value) {
                    add(ListFooter.Loading)
                }
            }
        }
        listState.value = entries
    }

    private fun fetchItems(loadMore: Boolean) {
        if (!authManager.isLoggedIn()) return
        // Cancelling the previous fetch first means a slower, older response cannot overwrite the
        // state a newer reset or load-more publishes.
        scope?.cancel()
        scope = launchWithLoadingState(Dispatchers.Default) {
            // The page moves forward only for load-more, and reset sets it back to 1 before
            // calling here, so page 1 is always requested first.
            if (loadMore) page++
            val currentUser = authManager.authUser!!
            val result = remoteSource.commentApi.getIgnoredUsers(
                page,
                currentUser.id,
                sourceId = SourceLookup.FeatureFlag.sourceId,
                trustedUsersToken = searchHistory.value
            )

            // A failed request clears the shown list back to the loading entry but keeps
            // itemsState, so a later load-more still appends to it.
            if (result == null) {
                listState.value = arrayListOf(LoadingItem(searchHistory.value == null))
                return@launchWithLoadingState
            }
            val (_, newEntries, loadingFooter) = result

            if (loadMore)
                // If nothing is loaded yet, the result stays null and publishItems shows the
                // loading entry instead of a partial list.
                itemsState.value = itemsState.value?.plus(newEntries)
            else itemsState.value = newEntries
            loadingFooterState.value = loadingFooter
            publishItems()
        }
    }

    fun reset(showLoading: Boolean) {
        if (showLoading) listState.value = arrayListOf(ListPlaceholder.Loading)
        loadingFooterState.value = false
        page = 1
        fetchItems(loadMore = false)
    }

    fun onQueryChanged(query: String?) {
        if (searchHistory.value != query) {
            // Each new query cancels the pending one, so in a quick burst of changes usually only
            // the last one is applied.
            searchJob?.cancel()
            searchJob = launchTask(Dispatchers.Main) {
                // Give way once before applying the new query
                yield()
                searchHistory.update(query, true)
            }
        }
    }

}
