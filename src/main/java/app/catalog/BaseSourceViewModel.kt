/*
 * Serves as the shared view model for catalog browsing of one source, chosen from the saved-state
 * "sourceId" or the default source. selectDefaultSource picks the source from the per-source page
 * counts in selectedPages, and loadSources publishes that source's filters to resultsFlow2 and its
 * folders through setFolders. fetchPage turns the sort, sort type, raw query fragment, search text
 * and subclass extras into one parameter string for the reader API. buildListItems then puts a
 * SearchState header ahead of the page's media items and any loading placeholders.
 */
package app.catalog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.content.ContentHelper
import app.core2.SessionManager
import api.ContentType
import app.filter.SortOrder
import app.filter2.Filter
import app.folders2.FolderCache
import app.library.LibraryRepository
import app.pages.SearchViewModel
import app.runtime.buildQueryString
import app.runtime.findGroup
import app.runtime.populateFilters
import app.runtime.resetCheckedStates
import app.runtime.resetGroupChecks
import app.runtime.setFilterValue
import app.runtime.setFolders
import app.settings3.PendingLiveData
import app.settings3.TrackedLiveData
import app.ui.helpers.ColorPickerDialog
import catalog.model.LabelItem
import catalog.model.LoadingItem
import catalog.model.MediaItem2
import catalog.model.SearchState
import catalog.model.TagGroupItem
import kotlinx.coroutines.flow.MutableStateFlow
import java.net.URLEncoder
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.base.model.ContentMediaItem

abstract class BaseSourceViewModel(
    private val authManager: SessionManager,
    private val sourceRepository: LibraryRepository,
    private val remoteSource: ApiClient,
    private val dataCache: FolderCache,
    savedStateHandle: SavedStateHandle
) : SearchViewModel(), ColorPickerDialog {

    /**
     * Called last in fetchPage, after the sort, sort type, raw query and search text, so whatever
     * a subclass appends ends up at the tail of the parameter string.
     */
    protected abstract fun appendExtraParams(builder: StringBuilder)

    private val filterState = PendingLiveData<Any?>()
    /**
     * Raw query fragment, exposed through query(), that fetchPage appends verbatim without
     * encoding or a leading separator.
     */
    private val queryState = PendingLiveData<String?>()
    /**
     * Receives the filter list from loadSources and is exposed as groups().
     */
    private val resultsFlow2 = MutableStateFlow<Any?>(null)
    private val loadingFlow2 = MutableStateFlow<Any?>(null)
    /**
     * Null or DESCENDING adds no sort_type parameter, so only other orders reach the request.
     */
    private val sortTypeState = PendingLiveData<SortOrder>()

    /**
     * The first sort option becomes the initial selection, so an empty option list fails here.
     */
    @Suppress("UNCHECKED_CAST")
    private val availableSources: List<Filter> = ContentHelper.getSortOptions() as List<Filter>
    private val selectedSourceState = PendingLiveData<Filter>(availableSources[0])

    /**
     * Read once at construction; every later fallback to the "requested source" compares against
     * this slug.
     */
    private val currentSourceId: String = savedStateHandle.get<String>("sourceId") ?:
    SourceLookup.defaultSource.apiSlug

    // The site whose id the saved state names; first throws when none has it.
    private val selectedSourceLazy = lazy { TrackedLiveData(SourceType.values().first { it.apiSlug == currentSourceId }) }
    /**
     * Page counts per source, indexed by numeric apiSlug minus one: slug "2" reads pages[1].
     */
    var selectedPages: Array<Int>? = null

    fun getSelectedSourceState(): TrackedLiveData<SourceType> {
        return selectedSourceLazy.value
    }

    // Prefers the requested source if it has pages, then the first source with pages, then the requested source.
    fun selectDefaultSource() {
        val selectOptions = SourceType.values()
        val pages = selectedPages
        // With currentSourceId "1" and pages [0, 5], slot 0 holds 0, so the first branch fails;
        // the first positive index is 1, which selects slug "2".
        val target = selectOptions.firstOrNull { site -> site.apiSlug == currentSourceId && ((pages?.getOrNull(site.apiSlug.toInt() - 1) ?: 0) > 0) }
            ?: (if (pages != null) {
                val index = pages.indexOfFirst { it > 0 }
                selectOptions.firstOrNull { site -> site.apiSlug.toInt() == (index + 1) }
            } else {
                null
            })
            ?: selectOptions.first { site -> site.apiSlug == currentSourceId }
        getSelectedSourceState().removeObserversAndSet(target)
    }

    /**
     * Needs a source already set on the tracked state; a null filter list from the repository
     * returns before anything is published.
     */
    suspend fun loadSources() {
        val selectedSource = getSelectedSourceState().value!!
        val dataList = sourceRepository.getFiltersByFolder(selectedSource.apiSlug) ?: return
        resultsFlow2.value = dataList
        if (!authManager.isLoggedIn()) {
            // When logged out, folders are set to null rather than left from an earlier load.
            setFolders(this, null)
            return
        } else {
            val siteManager = FolderCache.Companion
            val unfiltered = dataCache.refresher.reloadFolders(true)
            // Folders are reloaded with true and narrowed to the selected source's slug before
            // being handed over.
            val filtered = siteManager.filter.filterBySite(getSelectedSourceState().value!!.apiSlug, unfiltered)
            setFolders(this, filtered)
        }
    }

    override fun reset() {
        resetCheckedStates(this)
    }

    override fun apply() {
        buildQueryString(this)
    }

    override suspend fun fetchPage(page: Int): Pair<List<Any>, Boolean>? {
        // Falls back to the saved-state source when none has been selected yet.
        val selectedSource = getSelectedSourceState().value ?:
        SourceType.values().first { it.apiSlug == currentSourceId }
        // Same folder reload and per-source narrowing as loadSources; logged-out requests pass
        // null.
        val presetFilters = if (authManager.isLoggedIn()) {
            val siteManager = FolderCache.Companion
            val unfiltered = dataCache.refresher.reloadFolders(true)
            siteManager.filter.filterBySite(selectedSource.apiSlug, unfiltered)
        } else {
            null
        }
        val readerApi = remoteSource.readerApi
        val builder = StringBuilder()
        if (!selectedSourceState.value?.id.isNullOrEmpty()) {
            builder.append("&sort_by=" + selectedSourceState.value?.id)
        }
        if (sortTypeState.value != SortOrder.DESCENDING && sortTypeState.value != null) {
            builder.append("&sort_type=" + sortTypeState.value!!.key)
        }
        if (!queryState.value.isNullOrEmpty()) {
            builder.append(queryState.value)
        }
        if (!searchQuery.value.isNullOrEmpty()) {
            // Example: sort id "x", ascending order and search "a b" give
            // "&sort_by=x&sort_type=<key>&q=a+b", since URLEncoder encodes the space as '+'.
            builder.append("&q=" + URLEncoder.encode(searchQuery.value, "UTF-8"))
        }
        appendExtraParams(builder)
        val query = builder.toString()
        // An empty builder is sent as null, so the API receives no parameter string at all.
        val params = if (query.isEmpty()) null else query
        // The content model comes from the source's column count: a count of 1 picks
        // ContentType.entries[0].
        return readerApi.loadMediaPage(page, params, ContentType.entries[selectedSource.columnCount - 1].model, selectedSource.apiSlug, presetFilters)
    }

    override fun groups(): MutableStateFlow<Any?> {
        return resultsFlow2
    }

    override fun items(): MutableStateFlow<Any?> {
        return loadingFlow2
    }

    override fun query(): PendingLiveData<String?> {
        return queryState
    }

    override fun resetTag(value: String) {
        resetGroupChecks(this, value)
    }

    override fun onCheckboxClicked(filter: Filter, action: String, index: Int): Boolean {
        return setFilterValue(this, filter, action, index)
    }

    override fun findGroup(groupKey: String): TagGroupItem? {
        return findGroup(this, groupKey)
    }

    override fun updateFilters(page: Int, items: List<Folder>?) {
        populateFilters(this, items, page)
    }

    /**
     * Gives the default source's slug while no source is selected.
     */
    override fun source(): String {
        return getSelectedSourceState().value?.apiSlug ?: SourceLookup.defaultSource.apiSlug
    }

    /**
     * Only the title decides the result; errorState is not read.
     */
    override fun buildEmptyResult(errorState: Pair<Boolean, Boolean>, errorTitle: String?): List<Any?>? {
        return if (errorTitle != null) {
            mutableListOf<Any?>(LabelItem(errorTitle))
        } else {
            null
        }
    }

    /**
     * The list always starts with a SearchState header carrying the current query, source and page
     * counts.
     */
    override fun buildListItems(items: List<Any>, hasNextPage: Boolean, isLastPage: Boolean): List<Any> {
        return buildList {
            val currentQuery = searchQuery.value
            // A failing lookup leaves the header's source null rather than failing the whole list.
            val selectedSource = try {
                getSelectedSourceState().value ?: SourceType.values().first { it.apiSlug == currentSourceId }
            } catch (exception: Throwable) {
                null
            }
            add(SearchState().apply {
                query = currentQuery
                source = selectedSource
                pages = selectedPages
            })
            val loader = LoadingItem
            if (items != null) {
                // Each item is cast to ContentMediaItem and wrapped with -1; any other type throws
                // here.
                addAll(items.map { MediaItem2(it as ContentMediaItem, -1) })
                if (isLastPage) {
                    add(loader)
                }
            }
            // The loading placeholder is added for a next page independently of the last-page
            // placeholder above, so both can appear.
            if (hasNextPage) {
                add(loader)
            }
        }
    }
}
