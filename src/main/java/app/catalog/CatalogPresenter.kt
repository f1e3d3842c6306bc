package app.catalog

import kotlinx.coroutines.Dispatchers
import api.ApiClient
import api.SourceLookup
import base.launchWithLoadingState
import app.folders2.FolderCache
import app.content.ContentHelper
import app.core2.AppPreferences
import app.core2.SessionManager
import app.errors.ErrorItemsMapper
import filters.FiltersContract
import catalog.model.LoadingItem
import catalog.model.MediaItem2
import catalog.model.SearchState
import kotlinx.coroutines.flow.MutableStateFlow
import app.settings3.PendingLiveData
import app.settings3.TrackedLiveData
import org.json.JSONException
import ru.zenvavo.ui.base.model.ContentMediaItem
import app.filter.SortOrder
import util.requireNotEmpty

class CatalogPresenter(
    private val authManager: SessionManager,
    private val flowPreferences: AppPreferences,
    private val remoteSource: ApiClient,
    private val dataCache: FolderCache,
) : ErrorItemsMapper(),
    FiltersContract {

    private val sortState = MutableStateFlow<List<Any>?>(null)
    private val typeState = MutableStateFlow<Any?>(null)
    /**
     * getQueryState returns this, not queryState. fetchPage appends its value verbatim, so it must
     * carry its own leading "&".
     */
    private val selectionState = PendingLiveData<String>()

    // Saved entries look like "<site>-<sort>"; the one for the current site is restored.
    private val queryState = TrackedLiveData(
        flowPreferences.preferenceStore.readFlow<Set<String>?>("catalog_sort_by")
            .value
            ?.firstOrNull { it.substringBefore("-") == SourceLookup.defaultSource.key }
            ?.substringAfter("-")
            ?: String()
    )
    private val filterState = PendingLiveData<SortOrder>()
    val itemList = ContentHelper.getSortOptions()
    var loadJob = launchWithLoadingState(Dispatchers.Default) { loadItems() }

    /**
     * If the folder items load to null, nothing is changed: the sort list and folders keep their
     * previous values.
     */
    private suspend fun loadItems() {
        val items = dataCache.itemStore.loadFolderItems(SourceLookup.defaultSource.key, true) ?: return
        sortState.value = items
        // Folders are only loaded for a logged-in session; otherwise they are cleared to null.
        if (!authManager.isLoggedIn()) {
            setFolders(null)
            return
        }
        setFolders(
            FolderCache.filterBySite(
                SourceLookup.defaultSource.key,
                dataCache.folderStore.loadFolders(true)
            )
        )
    }

    override fun getSortState(): MutableStateFlow<List<Any>?> = sortState

    override fun getTypeState(): MutableStateFlow<Any?> = typeState

    override fun getQueryState(): PendingLiveData<String> = selectionState

    override fun getFragmentTag(): String = SourceLookup.defaultSource.key

    override fun buildListItems(
        mediaList: List<ContentMediaItem>?,
        isLogged: Boolean,
        hasMore: Boolean,
    ): List<Any> {
        // The search header always comes first, even when mediaList is null. LoadingItem is added
        // only after a non-null list and only while hasMore is true.
        return buildList {
            val query = searchQuery.value
            add(SearchState().apply { this.query = query })
            if (mediaList != null) {
                addAll(mediaList.map { MediaItem2(it, -1) })
                if (hasMore) {
                    add(LoadingItem)
                }
            }
        }
    }

    @Throws(JSONException::class)
    override suspend fun fetchPage(page: Int): Any? {
        val tag = SourceLookup.defaultSource.key
        // Folder names are sent only when logged in; logged out they are null.
        val items = if (!authManager.isLoggedIn()) {
            null
        } else {
            FolderCache.filterBySite(
                tag,
                dataCache.folderStore.loadFolders(true)
            )
        }
        val api = remoteSource.getReaderApi()
        // For example, sort "name", order null, no selection and query "abc" give
        // "&sort_by=name&q=abc".
        val queryParams = buildString {
            val currentSortBy = queryState.value
            // Neither an empty value nor "rate" adds a sort_by parameter.
            if (currentSortBy.isNullOrEmpty().not() && currentSortBy != "rate") {
                append("&sort_by=")
                append(currentSortBy)
            }
            val currentSortType = filterState.value
            // DESCENDING and null add no sort_type parameter.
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
                append(searchQuery.value)
            }
        }
        // If no parameter was added, sort is passed as null rather than an empty string.
        return api.loadMediaPage(
            page = page,
            sort = queryParams.ifEmpty { null },
            siteKey = SourceLookup.defaultSource.apiKey.requireNotEmpty(),
            filters = tag,
            folderNames = items
        )
    }
}
