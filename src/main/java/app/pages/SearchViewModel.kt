/*
 * Runs a paged search and exposes the outcome as one list. Five state flows are combined into
 * uiState on Dispatchers.Default, started eagerly with an empty list. setQuery stores a new query
 * and calls reset, which clears the state, sets requestId to 1 and starts launchSearch.
 * loadResults fetches page requestId through fetchPage and writes the outcome back into those
 * flows.
 */
package app.pages

import androidx.lifecycle.viewModelScope
import app.coroutines.launchIn
import app.json.ApiException
import app.settings3.PendingLiveData
import java.text.ParseException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import org.json.JSONException
import ui.base.BaseViewModel

abstract class SearchViewModel : BaseViewModel() {

    private var searchJob: Job? = null
    internal var launched: Job? = null

    internal val resultsFlow = MutableStateFlow<List<Any>?>(null)
    private val errorFlow = MutableStateFlow(false to false)
    private val emptyMessageFlow = MutableStateFlow<String?>(null)
    internal val loadingFlow = MutableStateFlow(false)
    private val hasMoreFlow = MutableStateFlow(true)
    internal var requestId: Int = 1

    val searchQuery = PendingLiveData<String?>()

    /**
     * A non-null results list always goes through buildListItems, even when that list is empty.
     * Only null results fall through to buildEmptyResult, and then to an empty list.
     */
    val uiState = combine(
        resultsFlow,
        hasMoreFlow,
        loadingFlow,
        errorFlow,
        emptyMessageFlow
    ) { results, hasMore, loading, errorState, emptyMessage ->
        results?.let { buildListItems(it, loading, hasMore) }
            ?: buildEmptyResult(errorState, emptyMessage)
            ?: emptyList<Any>()
    }.stateIn(
        CoroutineScope(viewModelScope.coroutineContext + Dispatchers.Default),
        SharingStarted.Eagerly,
        emptyList()
    )

    protected open fun getEmptyMessage(): String = "Ничего не найдено"

    /**
     * The Boolean in the pair is stored into loadingFlow by loadResults. A null or empty list
     * counts as no data.
     */
    @Throws(ApiException::class, ParseException::class, JSONException::class)
    protected abstract suspend fun fetchPage(page: Int): Pair<List<Any>, Boolean>?

    protected abstract fun buildListItems(
        items: List<Any>,
        hasNextPage: Boolean,
        isLoading: Boolean
    ): List<Any>

    protected open fun buildEmptyResult(
        errorState: Pair<Boolean, Boolean>,
        query: String?
    ): List<*>? = null

    /**
     * Example: after reset, requestId is 1 and launchSearch(false) fetches page 1. A later
     * launchSearch(true) does nothing while a job is active; otherwise it raises requestId to 2
     * and appends page 2.
     */
    protected fun launchSearch(forceLaunch: Boolean) {

        // A next-page load is skipped while another load is still running
        if (forceLaunch && launched?.isActive == true) return

        launched?.cancel()

        if (forceLaunch) {
            requestId++
        }

        launched = launchWithLoadingState(this, Dispatchers.Default) {
            loadResults(forceLaunch)
        }
    }

    internal suspend fun loadResults(isFirstPage: Boolean) {
        try {
            val pageData = fetchPage(requestId)

            // On a next-page load the new items are added to the current results; if the results
            // are null, the ?. keeps them null.
            if (pageData != null && pageData.first.isNotEmpty()) {
                loadingFlow.value = pageData.second
                // When set, the loaded page is appended to the results already shown
                resultsFlow.value =
                    if (isFirstPage) resultsFlow.value?.plus(pageData.first)
                    else pageData.first
            } else if (isFirstPage && !resultsFlow.value.isNullOrEmpty()) {
                // An empty next page with results already shown keeps those results and only
                // clears the loading flag.
                loadingFlow.value = false
            } else {
                // A non-empty query gets the fixed message, and otherwise the subclass message is
                // used. Nulling the results lets uiState use buildEmptyResult.
                emptyMessageFlow.value = if (!searchQuery.value.isNullOrEmpty()) {
                    "Ничего не найдено"
                } else {
                    getEmptyMessage()
                }
                resultsFlow.value = null
            }
        } catch (exception: Exception) {
            // Cancellation is rethrown so that cancel() from launchSearch or setQuery ends the
            // coroutine instead of being recorded as an error.
            if (exception is CancellationException) throw exception
            // The first flag marks an error, and the second marks whether it was an ApiException.
            errorFlow.value = true to(exception is ApiException)
            resultsFlow.value = null
            exception.printStackTrace()
        } finally {
            // Runs after every attempt, including failures; only reset(true) sets it back to true.
            hasMoreFlow.value = false
        }
    }

    fun reloadIfLoading() {
        // loadingFlow holds the more-pages flag from fetchPage, so this loads the next page only
        // when the last fetch reported one.
        if (loadingFlow.value) {
            launchSearch(true)
        }
    }

    fun reset(resetResults: Boolean) {
        loadingFlow.value = false
        emptyMessageFlow.value = null
        errorFlow.value = false to false
        // With false, the shown results and hasMore stay as they are, yet the search still
        // restarts at page 1.
        if (resetResults) {
            hasMoreFlow.value = true
            resultsFlow.value = null
        }
        requestId = 1
        launchSearch(false)
    }

    fun setQuery(query: String?) {
        // The same query is ignored. A pending update is cancelled so that only the latest query
        // triggers reset on the main thread.
        if (searchQuery.value != query) {
            searchJob?.cancel()
            searchJob = launchIn(Dispatchers.Main) {
                searchQuery.value = query
                reset(true)
            }
        }
    }
}
