/*
 * Catalog view model for the default source: it keeps the saved sort, order and selection values
 * and turns them into the parameters of each page request. Construction starts loadItems, which
 * stores the source's folder items and, for logged-in users only, the site's bookmark folders.
 * fetchPage combines the sort, order, selection and search text into one query string and asks the
 * reader API for a single page. buildListItems wraps that page as a search header, media rows and
 * an optional loading row, and items derives the plain media list back from those rows.
 */
package app.catalog

import kotlinx.coroutines.Dispatchers
import api.ApiClient
import api.SourceLookup
import api.ContentType
import app.runtime.setFolders
import ui.base.BaseViewModel.Companion.launchWithLoadingState
import app.folders2.FolderCache
import app.content.ContentHelper
import app.core2.AppPreferences
import app.core2.SessionManager
import app.errors.ErrorItemsMapper
import app.ui.helpers.ColorPickerDialog
import catalog.model.LoadingItem
import catalog.model.MediaItem2
import catalog.model.SearchState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import androidx.lifecycle.viewModelScope
import app.filter2.Filter
import app.settings3.PendingLiveData
import app.settings3.TrackedLiveData
import ru.zenvavo.client.model.media.Folder
import org.json.JSONException
import java.net.URLEncoder
import ru.zenvavo.ui.base.model.ContentMediaItem
import app.filter.SortOrder

class CatalogPresenter(
    val authManager: SessionManager,
    val flowPreferences: AppPreferences,
    private val remoteSource: ApiClient,
    val dataCache: FolderCache,
) : ErrorItemsMapper(),
    ColorPickerDialog {

    /**
     * Returned by groups(); loadItems stores the loaded folder items here.
     */
    private val sortState = MutableStateFlow<Any?>(null)
    /**
     * Returned by items().
     */
    private val typeState = MutableStateFlow<Any?>(null)
    /**
     * query() returns this, not sortBy. fetchPage appends its value verbatim, so it must
     * carry its own leading "&".
     */
    private val selectionState = PendingLiveData<String?>()

    // Saved entries look like "<site>-<sort>"; the one for the current site is restored.
    val sortBy = TrackedLiveData(
        flowPreferences.preferenceStore.getStringSet("catalog_sort_by").get()
            .firstOrNull { it.substringBefore("-") == SourceLookup.defaultSource.apiSlug }
            ?.substringAfter("-")
            ?: String()
    )
    /**
     * Null until set; fetchPage then omits sort_type.
     */
    val sortOrder = PendingLiveData<SortOrder>()
    @Suppress("UNCHECKED_CAST")
    val itemList = ContentHelper.getSortOptions() as List<Filter>

    /** The titles that the list shows, in its order (null before a page has loaded). */
    val items: StateFlow<List<ContentMediaItem>?> = uiState.map { rows -> rows.filterIsInstance<MediaItem2>().map { it.media } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The user's bookmark folders as the folder cache holds them (null until they load). */
    @Suppress("UNCHECKED_CAST")
    val folders get() = dataCache.refresher.receiver as MutableStateFlow<List<Folder>?>
    /**
     * Declared after the state fields because the launch happens during construction and loadItems
     * writes sortState.
     */
    var loadJob = launchWithLoadingState(this, Dispatchers.Default) { loadItems() }

    private suspend fun loadItems() {
        // A null result from the loader ends the load before folders are touched.
        val items = dataCache.loader.loadFolderItems(SourceLookup.defaultSource.apiSlug, true) ?: return
        sortState.value = items
        // Logged-out users get null folders.
        if (!authManager.isLoggedIn()) {
            setFolders(this, null)
            return
        }
        setFolders(
            this,
            FolderCache.filter.filterBySite(
                SourceLookup.defaultSource.apiSlug,
                dataCache.refresher.reloadFolders(true)
            )
        )
    }

    override fun groups(): MutableStateFlow<Any?> = sortState

    override fun items(): MutableStateFlow<Any?> = typeState

    override fun query(): PendingLiveData<String?> = selectionState

    override fun source(): String = SourceLookup.defaultSource.apiSlug

    /**
     * A SearchState carrying the current query always comes first, even when the page is empty.
     * Each media item is wrapped as MediaItem2 with -1, and LoadingItem is appended only when
     * hasMore is true.
     */
    override fun buildListItems(
        mediaList: List<Any>,
        isLogged: Boolean,
        hasMore: Boolean,
    ): List<Any> {
        return buildList {
            val query = searchQuery.value
            add(SearchState().apply { this.query = query })
            if (mediaList != null) {
                // Throws if an element is not a ContentMediaItem.
                addAll(mediaList.map { MediaItem2(it as ContentMediaItem, -1) })
                if (hasMore) {
                    add(LoadingItem)
                }
            }
        }
    }

    @Throws(JSONException::class)
    override suspend fun fetchPage(page: Int): Pair<List<Any>, Boolean>? {
        val tag = SourceLookup.defaultSource.apiSlug
        // Folders are reloaded and filtered for the site on every page request by a logged-in
        // user.
        val items = if (!authManager.isLoggedIn()) {
            null
        } else {
            FolderCache.filter.filterBySite(
                tag,
                dataCache.refresher.reloadFolders(true)
            )
        }
        val api = remoteSource.readerApi
        // For example, sortBy "name", a non-descending order and the search "one piece" give
        // "&sort_by=name&sort_type=<key>&q=one+piece".
        val queryParams = buildString {
            val currentSortBy = sortBy.value
            // An empty value and "rate" both leave sort_by out.
            if (currentSortBy.isNullOrEmpty().not() && currentSortBy != "rate") {
                append("&sort_by=")
                append(currentSortBy)
            }
            val currentSortType = sortOrder.value
            // DESCENDING and null both leave sort_type out.
            if (currentSortType != SortOrder.DESCENDING && currentSortType != null) {
                append("&sort_type=")
                append(currentSortType.key)
            }
            val currentSelected = selectionState.value
            if (currentSelected.isNullOrEmpty().not()) {
                append(currentSelected)
            }
            val currentSearchQuery = searchQuery.value
            if (currentSearchQuery.isNullOrEmpty().not()) {
                append("&q=")
                // URLEncoder uses form encoding, so spaces become "+".
                append(URLEncoder.encode(searchQuery.value, "UTF-8"))
            }
        }
        // An empty parameter string is sent as null. The content type comes from columnCount - 1,
        // so a columnCount of 2 picks entries[1], and a value outside 1 to entries.size throws.
        return api.loadMediaPage(
            page,
            queryParams.ifEmpty { null },
            ContentType.entries[SourceLookup.defaultSource.columnCount - 1].model,
            tag,
            items
        )
    }
}
