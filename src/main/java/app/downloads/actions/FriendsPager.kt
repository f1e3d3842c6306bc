/*
 * Loads friends page by page for one section. itemsState holds fetched friends and listState what
 * is shown; startLoad runs one fetch at a time, fetchPage builds the request from pageSize and
 * sets loadingFlag, and publishItems rebuilds listState from both. Other jobs edit itemsState
 * lists in place and then call publishItems, since an in-place change emits nothing.
 */
package app.downloads.actions

import app.json.ApiException
import O9.FriendItem
import O9.FriendsItem
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import ui.base.BaseViewModel.Companion.launchWithLoading

internal class FriendsPager(
    private val repository: CollectionViewModel,
    private val pageSize: Int,
) {
    val itemsState = MutableStateFlow<List<FriendItem>?>(null)
    val listState = MutableStateFlow<List<FriendsItem>>(repository.placeholderItems(true))
    private var currentPage = 1
    private val loadingFlag = MutableStateFlow(false)
    private val loadMutex = androidx.lifecycle.MutableLiveData<Boolean>()
    private var loadJob: Job? = null

    fun startLoad(forceRefresh: Boolean = false) {
        // A second call while a load is running returns at once, so pages are not fetched twice.
        if (loadJob?.isActive == true) return
        // Повторная загрузка всех страниц отсюда не запрашивается
        val reloadAllPages = false
        loadJob = launchWithLoading(repository, loadMutex, Dispatchers.Default) {
            // forceRefresh advances currentPage before fetching; the page is not rolled back on
            // failure or an empty result.
            if (forceRefresh) currentPage++
            var itemsResult: List<FriendItem>? = null
            try {
                if (reloadAllPages) {
                    val aggregated = ArrayList<FriendItem>()
                    for (page in 1..currentPage) {
                        fetchPage(repository, page)?.let(aggregated::addAll)
                    }
                    itemsResult = aggregated
                } else {
                    itemsResult = fetchPage(repository, currentPage)
                }
                val pageItems = itemsResult
                if (!pageItems.isNullOrEmpty()) {
                    // Example: startLoad() loads page 1 and replaces the items; startLoad(true)
                    // then loads page 2 and appends it. If no items are held, plus yields null and
                    // publishItems shows placeholders.
                    itemsState.value = if (forceRefresh) (itemsState.value?.plus(pageItems)) else pageItems
                    publishItems()
                } else {
                    // An empty or missing page only swaps listState to placeholders; itemsState
                    // keeps its earlier items.
                    listState.value = repository.placeholderItems(false)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: ApiException) {
                repository.events.send(error.toast)
                listState.value = repository.placeholderItems(false)
            } catch (error: Throwable) {
                // Other errors are logged and the list shows placeholders.
                error.printStackTrace()
                listState.value = repository.placeholderItems(false)
            }
        }
    }

    private suspend fun fetchPage(viewModel: CollectionViewModel, page: Int): List<FriendItem>? {
        val friendships = viewModel.api.mediaApi
        // pageSize selects the request rather than a size: 4 asks for mutual friends, 1 to 3 build
        // a status filter. Example: 2 with query "a b" gives "sender=0&status=0&q=a+b".
        val response = if (pageSize == 4) {
            friendships.getMutualFriends(viewModel.profile.id, page)
        } else {
            val filter = StringBuilder().apply {
                when (pageSize) {
                    1 -> append("status=1")
                    2 -> append("sender=0&status=0")
                    3 -> append("sender=1&status=0")
                    else -> Unit
                }
                viewModel.query.value?.let { (append("&q=${URLEncoder.encode(it, "UTF-8")}")) }
            }.toString()
            friendships.getFriends(
                userId = viewModel.profile.id,
                page = page,
                queryString = filter,
                targetId = viewModel.account.authUser?.id,
                callerId = pageSize,
            )
        }
        val items = response?.first
        // A null or empty page returns null and leaves loadingFlag unchanged; otherwise
        // response.second decides whether publishItems adds the footer.
        if (response == null || items.isNullOrEmpty()) return null
        loadingFlag.value = response.second
        return items
    }

    fun publishItems() {
        val itemsList = itemsState.value
        val merged = buildList<FriendsItem> {
            when {
                itemsList == null -> addAll(repository.placeholderItems(false))
                itemsList.isEmpty() -> addAll(repository.placeholderItems(false))
                else -> addAll(itemsList)
            }
            if (loadingFlag.value) add(FriendsItem.Footer)
        }
        listState.value = merged
    }
}
