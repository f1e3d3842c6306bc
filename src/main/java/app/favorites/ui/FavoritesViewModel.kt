package app.favorites.ui

import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.list.items.EmptyStateItem
import app.list.items.ListEntry
import app.list.items.LoadMoreItem
import app.list.items.TitleItem
import app.pages.PageQuery
import app.pages.PagedDataSource
import kotlinx.coroutines.channels.Channel
import java.net.URLEncoder

class FavoritesViewModel(
    val authManager: SessionManager,
    val remoteSource: ApiClient,
) : PagedDataSource() {

    /**
     * With a buffered channel, send suspends only once the buffer is full.
     */
    val eventChannel = Channel<EventData>(Channel.BUFFERED)

    val tabs = buildList<PageQuery> {
        add(
            PageQuery(
                tabsViewModel = this@FavoritesViewModel,
                tabPosition = 0,
                emptyText = "Здесь ещё нет избранных команд.",
                emptyIcon = 2131952544,
                sourceId = "team",
            )
        )
        add(
            PageQuery(
                tabsViewModel = this@FavoritesViewModel,
                tabPosition = 1,
                emptyText = "Здесь ещё нет избранных людей.",
                emptyIcon = 2131952366,
                sourceId = "people",
            )
        )
        // Each tabPosition must equal the tab's index here, because fetchItems looks tabs up by
        // position.
        add(
            PageQuery(
                tabsViewModel = this@FavoritesViewModel,
                tabPosition = 2,
                emptyText = "Здесь ещё нет избранных персонажей.",
                emptyIcon = 2131951781,
                sourceId = "character",
            )
        )
        add(
            PageQuery(
                tabsViewModel = this@FavoritesViewModel,
                tabPosition = 3,
                emptyText = "Здесь ещё нет избранных франшиз.",
                emptyIcon = 2131952013,
                sourceId = "franchise",
            )
        )
        add(
            PageQuery(
                tabsViewModel = this@FavoritesViewModel,
                tabPosition = 4,
                emptyText = "Здесь ещё нет избранных издателей.",
                emptyIcon = 2131952405,
                sourceId = "publisher",
            )
        )
    }

    /**
     * This must stay after tabs: initializers run in declaration order, and refreshAll would
     * otherwise see tabs unset.
     */
    init {
        refreshAll()
    }

    override fun filterResults(
        errorState: Pair<*, *>,
        searchQuery: String?
    ): List<ListEntry>? {
        val query = searchQueryValue
        return if (searchQuery != null) {
            // The title is hidden when searchQueryValue is null or empty. A null searchQuery gives
            // no title list at all.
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
        rawItems: List<ListEntry>?,
        hasErrors: Boolean,
        canLoadMore: Boolean
    ): List<ListEntry> = buildList {
        // Load-more is added only after real items. The empty-state entry is added whenever
        // hasErrors is true, even below items. Three items with canLoadMore and no errors give
        // four entries.
        if (rawItems != null) {
            this += rawItems
            if (canLoadMore) add(LoadMoreItem)
        }
        if (hasErrors) add(EmptyStateItem)
    }

    override fun getItems(): List<PageQuery> = tabs

    override suspend fun fetchItems(
        pageNumber: Int,
        currentPageOffset: Int
    ): Any {
        val remote = remoteSource.getReaderApi()

        return remote.loadFavorites(
            pageNumber,
            SourceLookup.DEFAULT.siteId,
            buildString {
                // For offset 0, user 42 and query "a&b" this builds
                // "&source_type=team&user_id=42&q=a%26b". Every part starts with "&", so the
                // string always follows existing parameters.
                val sourceId = tabs[currentPageOffset].sourceId
                append("&source_type=$sourceId")

                append("&user_id=${authManager.getAuthUser()?.id}")

                searchQueryValue?.run {
                    // запрос кодируется, чтобы символы вроде & не ломали параметры
                    append("&q=${URLEncoder.encode(this, "UTF-8")}")
                }
            },
        )
    }
}
