/*
 * Holds the loading, error, message and item state for one page index of a PagedDataSource. These
 * values live in separate flows, and QueryTransform merges them into the single state flow that
 * the UI reads. reload starts a PageRefreshCoroutine through BaseViewModel.launchWithLoading, and
 * that coroutine ends in fetchPage, which writes the result back into the flows.
 * updateLoadingState is called before a reload to clear stale status, and removeItem edits the
 * list in place afterwards.
 */
package app.pages

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.json.ApiException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import ui.base.BaseViewModel

class PageQuery(
    private val dataSource: PagedDataSource,
    val pageIndex: Int,
    val emptyMessage: String? = null,
    val categoryId: Int? = null,
    val sourceId: String? = null,
) {

    /** Set by a tab once it has started its first load, so a view made again loads no second time. */
    var refreshing = false
    /**
     * Passed to fetchItems as the refresh index; it starts at 1 and goes up by one on each forced
     * reload that is not skipped.
     */
    var refreshCount = 1
    /**
     * The latest reload job, kept so a new reload can cancel it, or skip when a forced reload is
     * already running.
     */
    private var job: Job? = null

    val items = MutableStateFlow<List<Any>?>(null)
    /**
     * first is true when the last fetch threw; second is true when that exception was an
     * ApiException.
     */
    val errorState = MutableStateFlow(false to false)
    val statusMessage = MutableStateFlow<String?>(null)
    /**
     * Taken from the second value of the fetch result; PagedDataSource.refreshItem reloads this
     * page only while it is true.
     */
    val hasResults = MutableStateFlow(false)
    val isLoading = MutableStateFlow(true)

    /** True while a reload runs (the tabs' refresh indicators follow it). */
    val loadingFlag = MutableLiveData(false)

    /**
     * Merges the five flows through QueryTransform and shares the result eagerly in the data
     * source's viewModelScope on the Default dispatcher, starting with an empty list.
     */
    val state = combine(
        items,
        isLoading,
        hasResults,
        errorState,
        statusMessage,
        QueryTransform(dataSource, this),
    ).stateIn(
        CoroutineScope(dataSource.viewModelScope.coroutineContext + Dispatchers.Default),
        SharingStarted.Eagerly,
        emptyList(),
    )

    /**
     * Always clears hasResults, the status message and the error. For example, with items already
     * shown and preserveContent false, the list stays visible and isLoading is left unchanged.
     */
    fun updateLoadingState(preserveContent: Boolean) {
        hasResults.value = false
        val hasContent = !items.value.isNullOrEmpty() ||
            !statusMessage.value.isNullOrEmpty() ||
            errorState.value.first
        // Items are dropped on a forced reset or when nothing is shown yet
        if (preserveContent || !hasContent) {
            isLoading.value = true
            items.value = null
        }
        statusMessage.value = null
        errorState.value = false to false
    }

    /**
     * Picks the message from the query's own emptyMessage, then the data source's; a non-empty
     * search shows the fixed not-found text instead.
     */
    fun setEmptyMessage() {
        statusMessage.value =
            if (dataSource.searchQuery.value.isNullOrEmpty()) {
                emptyMessage ?: dataSource.getEmptyMessage()
            } else {
                "Ничего не найдено"
            }
        items.value = null
    }

    /**
     * A forced reload is ignored while the previous job is still active; a normal reload cancels
     * that job. For example, a forced reload with no active job raises refreshCount from 1 to 2
     * before launching.
     */
    fun reload(forceRefresh: Boolean) {
        if (forceRefresh) {
            val currentJob = job
            if (currentJob != null && currentJob.isActive == true) {
                return
            }
        }

        job?.cancel()
        if (forceRefresh) {
            refreshCount += 1
        }

        job = BaseViewModel.launchWithLoading(
            dataSource,
            loadingFlag,
            Dispatchers.Default,
        ) {
            PageRefreshCoroutine(dataSource, this@PageQuery, forceRefresh).run()
        }
    }

    suspend fun fetchPage(forceRefresh: Boolean) {
        try {
            // A null result, or a null or empty item list, leads to the empty message; otherwise
            // the list and the hasResults flag are used.
            val result = dataSource.fetchItems(refreshCount, pageIndex)
            val loadedItems = result?.first
            if (result == null || loadedItems.isNullOrEmpty()) {
                statusMessage.value =
                    if (dataSource.searchQuery.value.isNullOrEmpty()) {
                        emptyMessage ?: dataSource.getEmptyMessage()
                    } else {
                        "Ничего не найдено"
                    }
                items.value = null
            } else {
                hasResults.value = result.second
                // A forced fetch adds the new items after the current list, while a normal fetch
                // replaces the list.
                if (forceRefresh) {
                    items.value = items.value?.plus(loadedItems)
                } else {
                    items.value = loadedItems
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that a cancelled reload ends quietly instead of showing an error.
            throw e
        } catch (e: Exception) {
            errorState.value = true to (e is ApiException)
            items.value = null
            e.printStackTrace()
        } finally {
            // Runs on every outcome, including cancellation, so the loading state is always
            // cleared.
            isLoading.value = false
        }
    }

    /**
     * Needs a non-null item list and an index in range. The list is copied before removal so the
     * flow gets a new list value, and removing the last item shows the empty message.
     */
    fun removeItem(index: Int) {
        val updated = ArrayList<Any>()
        updated.addAll(items.value!!)
        updated.removeAt(index)
        if (updated.isEmpty()) {
            statusMessage.value =
                if (dataSource.searchQuery.value.isNullOrEmpty()) {
                    emptyMessage ?: dataSource.getEmptyMessage()
                } else {
                    "Ничего не найдено"
                }
        }
        items.value = if (updated.isEmpty()) null else updated
    }
}
