/*
 * Loads one folder's bookmarks from the server page by page and turns them into list rows.
 * loadBookmarks starts a coroutine that reads the sort preferences and fetches a page. Results
 * land in bookmarks, and updateUi rebuilds _uiItems from them plus an optional footer button.
 * reset clears the paging state and starts again from page 1.
 */
package app.folders

import app.bookmarks.BookmarkListItem
import app.bookmarks.DividerItem
import app.bookmarks.EmptyBookmarkState
import app.bookmarks.ButtonItem
import app.bookmarks.StringKey
import androidx.lifecycle.MutableLiveData
import app.bookmarks.BookmarksViewType
import app.json.ApiException
import ui.base.BaseViewModel
import app.folders.FoldersViewModel
import app.filter.SortOrder
import api.SourceLookup
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

class FolderBookmarksViewModel(
    val store: FoldersViewModel,
    private val folderId: Int,
) {

    /**
     * Only one load runs at a time; loadBookmarks either cancels this job or gives way to it.
     */
    private var loadJob: Job? = null
    private val context = MutableLiveData(false)

    val bookmarks = MutableStateFlow<List<Any>?>(null)
    /**
     * Starts as a single DividerItem; reset(true) puts it back to that.
     */
    val _uiItems = MutableStateFlow<List<Any>>(listOf(DividerItem))

    /**
     * Set from the second value of each non-empty response; when true, updateUi appends a
     * ButtonItem.
     */
    private val _showFooter = MutableStateFlow(false)

    var page = 1

    var hasNextPage = true

    /**
     * With no bookmarks, one message row is shown. The nothing-found text is used only when the
     * search query is longer than one character, so "ab" gets it and "a" gets the empty-list text.
     */
    private fun updateUi() {
        val items = mutableListOf<Any>()
        val bookmarks = this.bookmarks.value
        if (!bookmarks.isNullOrEmpty()) {
            val listItem = store.flowPreferences.bookmarksViewType.get()
            items.addAll(android.support.v4.media.session.a_2.W(bookmarks, listItem, store.isCurrentUser()))
        } else {
            val query = store.searchQuery.value
            items.add(
                StringKey(
                    if (query != null && query.length > 1) "Ничего не найдено" else "В этом списке пока нет тайтлов"
                )
            )
        }

        if (_showFooter.value) {
            items.add(ButtonItem)
        }
        _uiItems.value = items
    }

    /**
     * New items go before the existing ones, unlike paging in loadBookmarks, which adds them
     * after.
     */
    fun appendBookmarks(newBookmarks: List<Any>) {
        val bookmarks = mutableListOf<Any>()
        bookmarks.addAll(newBookmarks)
        this.bookmarks.value?.let { bookmarks.addAll(it) }
        this.bookmarks.value = bookmarks
        updateUi()
    }

    /**
     * isReload=true fetches the next page. If a load is active, the call is dropped; otherwise
     * page goes from, say, 1 to 2 before the request. isReload=false cancels any running load and
     * fetches the current page again.
     */
    fun loadBookmarks(isReload: Boolean) {
        if (isReload && loadJob?.isActive == true) return

        loadJob?.cancel()

        if (isReload) {
            page++
        }

        loadJob = BaseViewModel.launchWithLoading(this.store, context, Dispatchers.Default) {
            // The sort field falls back to "name" when the preference has no value.
            val orderType = store.flowPreferences.preferenceStore.getString("bookmarks_sort_by", "name").get()
            val orderBy = store.flowPreferences.bookmarksListOrder.get()
            loadBookmarks(isReload, orderType, orderBy)
        }
    }

    private suspend fun loadBookmarks(isReload: Boolean, orderType: String, orderBy: SortOrder) = with(this.store) {
        try {
            val response = remoteSource.pageApi.loadBookmarks(
                sourceId = SourceLookup.defaultSource.apiSlug,
                page = this@FolderBookmarksViewModel.page,
                query = buildQueryString(
                    orderType,
                    orderBy,
                    this@FolderBookmarksViewModel.folderId,
                ),
                userId = user?.id ?: authManager.authUser?.id,
            )

            val bookmarks = response?.first

            // An empty or null page replaces the whole list with a placeholder, and the footer
            // flag is left as it was.
            // A next page that comes back empty leaves the bookmarks already shown as they are.
            if (bookmarks.isNullOrEmpty()) {
                if (isReload && !this@FolderBookmarksViewModel.bookmarks.value.isNullOrEmpty()) return@with
                val query = searchQuery.value
                this@FolderBookmarksViewModel._uiItems.value = listOf(
                    StringKey(
                        if (query != null && query.length > 1) "Ничего не найдено" else "В этом списке пока нет тайтлов"
                    )
                )
            } else {
                this@FolderBookmarksViewModel._showFooter.value = response!!.second
                // Next pages are added after the current list; if that list is still null, plus is
                // skipped and it stays null.
                if (isReload) {
                    val oldItems = this@FolderBookmarksViewModel.bookmarks.value
                    val updatedItems = oldItems?.plus(bookmarks)
                    this@FolderBookmarksViewModel.bookmarks.value = updatedItems
                } else {
                    this@FolderBookmarksViewModel.bookmarks.value = bookmarks
                }

                updateUi()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure replaces every row with one error state, marked when the failure
            // is an ApiException.
            _uiItems.value = listOf(EmptyBookmarkState(hasError = false, isApiError = e is ApiException))
            e.printStackTrace()
        }
    }

    /**
     * clear only decides whether the current rows are wiped first; paging always restarts at page
     * 1.
     */
    fun reset(clear: Boolean) {
        if (clear) {
            _uiItems.value = listOf(DividerItem)
        }

        _showFooter.value = false
        page = 1
        loadJob?.cancel()
        loadBookmarks(false)
    }
}
