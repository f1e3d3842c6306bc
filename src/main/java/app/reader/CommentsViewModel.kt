/*
 * Loads one user's comments page by page from the remote chapter API and turns them into list rows
 * published through state flows. The filters (query, sort field and order, post type, media) are
 * folded into a query string by fetchPage, which also records the total count and page count and
 * sets hasMore. refresh runs fetchPage in a loading coroutine for the current page, the next page
 * or every page so far. It then stores the comments in commentsState and rebuilds itemsState
 * through publishItems. Empty results and failures fall back to placeholder rows, and API errors
 * also send a toast through channel. The first load starts from init.
 */
package app.reader

import androidx.lifecycle.SavedStateHandle
import app.json.ApiException
import app.adapters.ActionState
import app.adapters.CollapsibleItem
import app.adapters.CommentsEmptyState
import app.model2.ListItem
import app.model2.LoadingItem
import app.adapters.ProgressItem
import app.adapters.QueryItem
import app.core2.SessionManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ui.base.BaseViewModel
import java.net.ConnectException
import java.net.URLEncoder
import java.util.Locale

class CommentsViewModel(
    authManager: SessionManager,
    sourceRepository: app.library.LibraryRepository,
    remoteSource: api.ApiClient,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    internal val remoteSource = remoteSource
    internal val authManager = authManager
    /**
     * Carries the toast of each ApiException raised during a load.
     */
    val channel =
        Channel<ru.zenvavo.client.model.Toast>(Channel.BUFFERED)
    /**
     * Total reported by the last non-empty response; an empty page leaves it unchanged.
     */
    internal var commentCount: Int = 0
    /**
     * The non-null assertion makes construction throw when the saved state has no "user" entry.
     */
    internal val user =
        savedStateHandle.get<ru.zenvavo.client.model.user.LibUser>("user")!!
    internal val sortField = app.settings3.PendingLiveData(
        CommentSortField.ID
    )
    internal val sortOrder =
        app.settings3.PendingLiveData(app.filter.SortOrder.DESCENDING)
    val query = app.settings3.PendingLiveData<String?>()
    internal val postType =
        app.settings3.PendingLiveData<app.filter.ContentType?>()
    internal val media =
        app.settings3.PendingLiveData<ru.zenvavo.client.model.media.Media>()
    /**
     * Last requested page, 1-based; refresh raises it for a next-page load and lowers it again if
     * that load fails.
     */
    var page = 1
    var pendingJob: kotlinx.coroutines.Job? = null
    /** The running page load; a refresh that is not for the next page cancels it. */
    private var scope: kotlinx.coroutines.Job? = null
    var startPage = 1
    /**
     * Stays -1 until the first non-empty response.
     */
    internal var totalPages = -1
    /** The page of the first comment shown, kept up to date by the list's scrolling (ScrollListener 0). */
    var currentPage = 1
    /**
     * Comments from every loaded page, in load order; null until a load returns items.
     */
    internal val commentsState =
        MutableStateFlow<List<app.adapters.SelectableItem>?>(
            null
        )
    /**
     * buildItems reads query, media and postType, so this property must stay declared after them;
     * at construction it yields the header rows plus a progress row.
     */
    val itemsState = MutableStateFlow<List<ListItem>>(buildItems(commentCount, true))
    val hasMore = MutableStateFlow(false)

    /**
     * Always returns the query row, the action row and one trailing row: a progress row while
     * loading, otherwise the empty state. No comments are ever included.
     */
    fun buildItems(count: Int, loading: Boolean): ArrayList<ListItem> {
        val items = arrayListOf<ListItem>(
            QueryItem(query.value),
            ActionState(
                media.value?.name,
                count,
                postType.value?.countable ?: false
            )
        )
        items.add(
            if (loading) ProgressItem else CommentsEmptyState()
        )
        return items
    }

    /**
     * Returns null for a null or empty page without touching the count fields; otherwise the
     * page's comments.
     */
    suspend fun fetchPage(page: Int): List<app.adapters.SelectableItem>? {
        val repo = remoteSource.chapterApi
        val userId = user.id
        val builder = StringBuilder()
        query.value?.let { builder.append("&q=".plus(URLEncoder.encode(it, "UTF-8"))) }
        // The sort field's enum name is lowercased, so ID is sent as "id".
        builder.append("&sort_by=".plus(sortField.value!!.name.lowercase(Locale.ROOT)))
        builder.append("&sort_type=".plus(sortOrder.value!!.key))
        postType.value?.let {
            builder.append("&post_type=".plus(it.key))
            // A post id is only sent when a post type is set; media alone adds nothing.
            media.value?.let { media -> builder.append("&post_id=".plus(media.timestamp)) }
        }
        val response = repo.fetchUserComments(page, userId, builder.toString())
        val items = response.first
        if (items.isNullOrEmpty()) return null
        commentCount = response.second
        totalPages = response.third
        // For example, page 2 of 3 gives true and page 3 of 3 gives false.
        hasMore.value = page < totalPages
        return items
    }

    /**
     * Header rows, then all accumulated comments, then a loading row while more pages remain.
     */
    internal fun publishItems() {
        itemsState.value = buildList<ListItem> {
            add(QueryItem(query.value))
            add(ActionState(media.value?.name, commentCount, postType.value?.countable ?: false))
            commentsState.value?.let {
                addAll(it)
            }
            if (hasMore.value)
                add(LoadingItem)
        }
    }

    /**
     * A next-page request that arrives while a load is still running is dropped, so repeated
     * scroll triggers do not fetch the same page twice.
     */
    fun refresh(incrementPage: Boolean = false, reloadAll: Boolean = false) {
        // A running load is only kept when another page is requested
        if (scope?.isActive != true || !incrementPage) {
            scope?.cancel()
            // The job is kept so that a later refresh can cancel it.
            scope = launchWithLoading(this, loadingState, Dispatchers.Default) {
                try {
                    if (incrementPage) {
                        page++
                    }
                    val items = if (reloadAll) {
                        // Fetch every page up to the current one again
                        val list = ArrayList<app.adapters.SelectableItem>()
                        // With page at 3, this fetches pages 1, 2 and 3 in order and skips empty
                        // ones.
                        for (page in 0 until page) {
                            fetchPage(page + 1)?.let(list::addAll)
                        }
                        list
                    } else fetchPage(page)
                    // Shows the empty state with a count of 0 and leaves commentsState as it was.
                    if (items.isNullOrEmpty()) {
                        itemsState.value = buildItems(0, false)
                    } else {
                        // A next-page load appends to the list; any other load replaces it.
                        commentsState.value = if (incrementPage) commentsState.value?.plus(items) else items
                        publishItems()
                    }
                } catch (e: Throwable) {
                    // Rethrown so that a cancel from a newer refresh ends this coroutine instead
                    // of being shown as an error.
                    if (e is CancellationException) throw e
                    // Undoes the increment, so the next attempt asks for the same page.
                    if (incrementPage) page--
                    when (e) {
                        is ConnectException -> {
                            // A connection failure replaces the whole list with a single
                            // collapsible row.
                            itemsState.value = arrayListOf(CollapsibleItem(false, false))
                        }
                        is ApiException -> {
                            // On a buffered channel this only suspends when the buffer is full.
                            channel.send(e.toast)
                            itemsState.value = buildItems(0, false)
                        }
                        else -> {
                            e.printStackTrace()
                            itemsState.value = arrayListOf(CollapsibleItem(false, false))
                        }
                    }
                }
            }
        }
    }

    init {
        refresh()
    }
}
