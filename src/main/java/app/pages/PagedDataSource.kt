/*
 * Serves as the base view model for a set of PageQuery pages. Subclasses supply fetchItems,
 * getItems and, if they need them, prepare and an empty message. searchQuery changes are sent
 * through PendingQueryCoroutine. Full refreshes run RefreshAllCoroutine, and their job is stored
 * in scope.
 */
package app.pages

import app.coroutines.launchIn
import app.settings3.PendingLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import ui.base.BaseViewModel

abstract class PagedDataSource : BaseViewModel() {

    /**
     * The pending search dispatch, cancelled when a newer query arrives.
     */
    private var job: Job? = null
    /**
     * The job of the last refreshAll; PageRefreshCoroutine runs prepare again when this job is
     * null or no longer active.
     */
    var scope: Job? = null
    val searchQuery = PendingLiveData<String?>()

    abstract suspend fun fetchItems(refreshIndex: Int, page: Int): Pair<List<Any>?, Boolean>?

    abstract fun buildRequest(
        page: Int,
        items: List<Any?>?,
        append: Boolean,
        forceRefresh: Boolean,
    ): List<Any?>

    abstract fun getItems(): List<PageQuery>

    open fun filterResults(errorState: Pair<Boolean, Boolean>, message: String?): List<Any?>? {
        return null
    }

    open fun getEmptyMessage(): String? {
        return null
    }

    open suspend fun prepare() {}

    /**
     * Does nothing when the query equals the current value; otherwise it replaces any dispatch
     * that has not yet run.
     */
    fun setSearchQuery(query: String?) {
        if (searchQuery.value != query) {
            job?.cancel()
            job = launchIn(Dispatchers.Main) { PendingQueryCoroutine(this@PagedDataSource, query).run() }
        }
    }

    fun refreshItem(index: Int) {
        val query = getItems().getOrNull(index)
        if (query != null && query.hasResults.value == true) {
            query.reload(true)
        }
    }

    /**
     * Resets every page so that its items are dropped and it shows loading, then refreshes all
     * pages.
     */
    fun reloadAll() {
        getItems().forEach { it.updateLoadingState(true) }
        refreshAll(this)
    }

    fun refreshAll(source: PagedDataSource) {
        // Does nothing when there are no pages, so scope keeps its previous job.
        if (source.getItems().isNotEmpty()) {
            source.scope = launchWithLoadingState(source, Dispatchers.Default) {
                RefreshAllCoroutine(true, source).run()
            }
        }
    }
}
