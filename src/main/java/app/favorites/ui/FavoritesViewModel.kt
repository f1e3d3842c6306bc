/*
 * Serves a paged, searchable list of the signed-in user's favourites, split into five tabs, one
 * per source type. Each PageQuery in tabs points back at this view model, and its pageIndex equals
 * its position in the list, so fetchItems can use the page offset to pick that tab's sourceId.
 * buildRequest adds load-more or empty-state markers to the loaded rows, and filterResults yields
 * a title row during search. Removal notices and toasts go out through eventChannel.
 */
package app.favorites.ui

import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.list.items.EmptyStateItem
import app.list.items.LoadMoreItem
import app.list.items.TitleItem
import app.pages.PageQuery
import app.pages.PagedDataSource
import app.events.UiEvent
import kotlinx.coroutines.channels.Channel
import java.net.URLEncoder

class FavoritesViewModel(
    val authManager: SessionManager,
    val remoteSource: ApiClient,
) : PagedDataSource() {

    /**
     * A buffered channel, so senders such as removeFavoriteAction suspend only once the buffer is
     * full.
     */
    val eventChannel = Channel<UiEvent>(Channel.BUFFERED)

    /**
     * Keep this order, because fetchItems indexes tabs by page offset and expects entry N to have
     * pageIndex N.
     */
    val tabs = buildList<PageQuery> {
        add(
            PageQuery(
                dataSource = this@FavoritesViewModel,
                pageIndex = 0,
                emptyMessage = "Здесь ещё нет избранных команд.",
                categoryId = 2131952544,
                sourceId = "team",
            )
        )
        add(
            PageQuery(
                dataSource = this@FavoritesViewModel,
                pageIndex = 1,
                emptyMessage = "Здесь ещё нет избранных людей.",
                categoryId = 2131952366,
                sourceId = "people",
            )
        )
        add(
            PageQuery(
                dataSource = this@FavoritesViewModel,
                pageIndex = 2,
                emptyMessage = "Здесь ещё нет избранных персонажей.",
                categoryId = 2131951781,
                sourceId = "character",
            )
        )
        add(
            PageQuery(
                dataSource = this@FavoritesViewModel,
                pageIndex = 3,
                emptyMessage = "Здесь ещё нет избранных франшиз.",
                categoryId = 2131952013,
                sourceId = "franchise",
            )
        )
        add(
            PageQuery(
                dataSource = this@FavoritesViewModel,
                pageIndex = 4,
                emptyMessage = "Здесь ещё нет избранных издателей.",
                categoryId = 2131952405,
                sourceId = "publisher",
            )
        )
    }

    init {
        // This runs after tabs is filled, because initializers run in declaration order, so the
        // refresh sees all five tabs.
        refreshAll(this)
    }

    override fun filterResults(
        errorState: Pair<Boolean, Boolean>,
        searchQuery: String?
    ): List<Any?>? {
        val query = this.searchQuery.value
        return if (searchQuery != null) {
            // The row is flagged from the view model's current search text, which is true when it
            // is null or empty; the parameter only decides whether any row exists.
            val hideEvent = query.isNullOrEmpty()
            val item = TitleItem(
                searchQuery,
                hideEvent
            )
            listOf(item)
        } else null
    }

    override fun buildRequest(
        pageNumber: Int,
        rawItems: List<Any?>?,
        hasErrors: Boolean,
        canLoadMore: Boolean
    ): List<Any?> = buildList {
        // With three raw items and more pages the result is those three plus one LoadMoreItem;
        // with null items and an error it is just EmptyStateItem.
        if (rawItems != null) {
            addAll(rawItems)
            if (canLoadMore) add(LoadMoreItem)
        }
        if (hasErrors) add(EmptyStateItem)
    }

    override fun getItems(): List<PageQuery> = tabs

    override suspend fun fetchItems(
        pageNumber: Int,
        currentPageOffset: Int
    ): Pair<List<Any>?, Boolean>? {
        val remote = remoteSource.readerApi

        return remote.loadFavorites(
            pageNumber,
            SourceLookup.defaultSource.apiSlug,
            buildString {
                // currentPageOffset must lie in 0..4, or this lookup throws
                // IndexOutOfBoundsException.
                val sourceId = tabs[currentPageOffset].sourceId
                append("&source_type=$sourceId")

                append("&user_id=${authManager.authUser?.id}")

                searchQuery.value?.run {
                    // запрос кодируется, чтобы символы вроде & не ломали параметры
                    append("&q=${URLEncoder.encode(this, "UTF-8")}")
                }
            },
        )
    }
}
