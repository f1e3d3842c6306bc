/*
 * Drives a paged list of IgnoredUserItem entries for the logged-in user, filtered by the query
 * held in searchHistory. reset starts again from page 1. fetchItems loads one page on a background
 * dispatcher and either replaces or appends to items. notifyItemsChanged then turns items plus
 * loadingFooterState into the flat list in state that the screen renders. Each fetch cancels the
 * previous scope job, so one fetch's results are applied at a time, and onQueryChanged keeps only
 * the latest of quickly repeated queries.
 */
package app.ignore

import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.coroutines.launchIn
import app.settings3.PendingLiveData
import app.ui.tabs.IgnoredUserItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.yield
import ru.zenvavo.client.model.Toast
import la.ListFooter
import la.ListPlaceholder
import la.LoadingItem
import ui.base.BaseViewModel

class ItemsViewModel(private val authManager: SessionManager, val remoteSource: ApiClient): BaseViewModel() {
    private val refreshRequests = Channel<Unit>(Channel.BUFFERED)
    private val loadMoreRequests = Channel<Unit>(Channel.BUFFERED)

    private val searchHistory = PendingLiveData<String?>()

    val items = MutableStateFlow<List<IgnoredUserItem>?>(null)
    val state = MutableStateFlow<List<Any>>(arrayListOf(ListPlaceholder.Loading))
    /** The toasts the list shows, and the entries that changed, for the screen to pass on. */
    val messages = Channel<Toast>(Channel.BUFFERED)
    val updatedItems = Channel<IgnoredUserItem>(Channel.BUFFERED)
    internal val loadingFooterState = MutableStateFlow(false)

    /**
     * Number of the last page that loaded; it only advances after a non-null result, so a failed
     * load-more asks for the same next page again.
     */
    private var page = 1
    private var searchJob: Job? = null
    /**
     * Job of the running fetch, cancelled and replaced by each fetchItems call.
     */
    private var scope: Job? = null

    init {
        // Starts the first fetch without touching the initial ListPlaceholder.Loading in state.
        reset(false)
    }

    fun notifyItemsChanged() {
        val entries = buildList {
            // Until a page arrives, a single LoadingItem is shown, its flag true when no query has
            // been set.
            if (items.value == null) {
                add(LoadingItem(searchHistory.value == null))
            } else {
                items.value?.let { addAll(it) }

                // The loading footer is appended after the entries only while loadingFooterState
                // is set by the last fetch.
                if (loadingFooterState.value) {
                    add(ListFooter.Loading)
                }
            }
        }
        state.value = entries
    }

    internal fun fetchItems(loadMore: Boolean) {
        // Logged-out users get no fetch and state is left unchanged; authUser!! below relies on
        // this check.
        if (!authManager.isLoggedIn()) return
        scope?.cancel()
        scope = launchWithLoadingState(this, Dispatchers.Default) {
            // For example, with page 3 a load-more requests page 4 while a refresh requests page 3
            // again; reset sets page to 1 before calling this.
            val requestedPage = if (loadMore) page + 1 else page
            val currentUser = authManager.authUser!!
            val result = remoteSource.feedApi.getIgnoredUsers(
                requestedPage,
                currentUser.id,
                SourceLookup.defaultSource.apiSlug,
                searchHistory.value
            )

            // On a null result the list falls back to a lone LoadingItem, while items keeps
            // whatever it held.
            if (result == null) {
                state.value = arrayListOf(LoadingItem(searchHistory.value == null))
                return@launchWithLoadingState
            }
            val (newEntries, loadingFooter) = result
            page = requestedPage

            if (loadMore)
                // If items is still null, plus is skipped and items stays null.
                items.value = items.value?.plus(newEntries)
            else items.value = newEntries
            loadingFooterState.value = loadingFooter
            notifyItemsChanged()
        }
    }

    fun reset(showLoading: Boolean) {
        if (showLoading) state.value = arrayListOf(ListPlaceholder.Loading)
        loadingFooterState.value = false
        page = 1
        fetchItems(loadMore = false)
    }

    fun onQueryChanged(query: String?) {
        // An unchanged query starts nothing, and a changed one cancels any query still waiting to
        // be stored.
        if (searchHistory.value != query) {
            searchJob?.cancel()
            searchJob = launchIn(Dispatchers.Main) {
                // Give way once before applying the new query
                yield()
                searchHistory.dispatchValue(query, true)
            }
        }
    }

}
