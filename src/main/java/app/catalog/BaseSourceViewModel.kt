package app.catalog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.content.ContentHelper
import app.core2.DeferredFactory
import app.core2.SessionManager
import app.filter.SortOrder
import app.filter2.Filter
import app.folders2.FolderCache
import app.library.LibraryRepository
import app.pages.SearchViewModel
import app.selector.FilterUtils
import app.settings3.PendingLiveData
import app.settings3.TrackedLiveData
import app.ui.helpers.SourceSelector
import catalog.items.LoadingFooter
import catalog.items.MediaHeaderState
import catalog.items.SearchHeaderState
import catalog.items.TitleHeaderState
import catalog.model.TagGroupItem
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.ui.base.model.ContentMediaItem

abstract class BaseSourceViewModel(
    private val authManager: SessionManager,
    private val sourceRepository: LibraryRepository,
    private val remoteSource: ApiClient,
    private val dataCache: FolderCache,
    savedStateHandle: SavedStateHandle
) : SearchViewModel(), SourceSelector {

    protected abstract fun appendExtraParams(builder: StringBuilder)

    private val loadingState = MutableLiveData(false)
    private val filterState = PendingLiveData<Any?>()
    private val queryState = PendingLiveData<String>()
    private val resultsFlow2 = MutableStateFlow<Any?>(null)
    private val loadingFlow2 = MutableStateFlow<Any?>(null)
    private val sortTypeState = PendingLiveData<SortOrder>()

    private val availableSources: List<Filter> = ContentHelper.getSortOptions()
    /**
     * Starts on the first sort option, so getSortOptions must not return an empty list.
     */
    private val selectedSourceState = PendingLiveData<Filter>(availableSources[0])

    private val currentSourceId: String = savedStateHandle.get<String>("sourceId") ?:
    SourceLookup.DEFAULT.id

    private val selectedSourceLazy = lazy(DeferredFactory(6, this))
    var selectedPages: Array<Int>? = null

    fun getSelectedSourceState(): TrackedLiveData<ChapterRef> {
        return selectedSourceLazy.value
    }

    // Prefers the requested source if it has pages, then the first source with pages, then the requested source.
    fun selectDefaultSource() {
        val selectOptions = ChapterRef.values()
        val pages = selectedPages
        // Page counts are indexed by site id minus one, so site "1" reads pages[0]; a missing
        // entry counts as zero. The requested source wins only when its count is positive.
        val target = selectOptions.firstOrNull { site -> site.siteId == currentSourceId && ((pages?.getOrNull(site.siteId.toInt() - 1) ?: 0) > 0) }
            ?: (if (pages != null) {
                // When no count is positive, index is -1 and the lookup is for site id 0.
                val index = pages.indexOfFirst { it > 0 }
                selectOptions.firstOrNull { site -> site.siteId.toInt() == (index + 1) }
            } else {
                null
            })
            ?: selectOptions.first { site -> site.siteId == currentSourceId }
        getSelectedSourceState().removeObserversAndSet(target)
    }

    suspend fun loadSources() {
        // Throws if no source has been selected yet; selectDefaultSource sets one.
        val selectedSource = getSelectedSourceState().value!!
        // A null from the repository leaves results and filters unchanged.
        val dataList = sourceRepository.getFiltersByFolder(selectedSource.siteId) ?: return
        resultsFlow2.value = dataList
        if (!authManager.isLoggedIn()) {
            // Logged out, filters are built with no preset folders.
            FilterUtils.appendFilters(this, null)
            return
        } else {
            val siteManager = FolderCache.Companion
            val unfiltered = dataCache.refresher.reloadFolders(true)
            val filtered = siteManager.filterBySite(getSelectedSourceState().value!!.siteId, unfiltered)
            FilterUtils.appendFilters(this, filtered)
        }
    }

    override fun resetCheckedStates() {
        FilterUtils.resetCheckedStates(this)
    }

    override fun apply() {
        FilterUtils.buildQueryString(this)
    }

    override suspend fun fetchPage(page: Int): Any? {
        // Falls back to the requested source; first throws if none matches it.
        val selectedSource = getSelectedSourceState().value ?:
        ChapterRef.values().first { it.siteId == currentSourceId }
        val presetFilters = if (authManager.isLoggedIn()) {
            val siteManager = FolderCache.Companion
            val unfiltered = dataCache.refresher.reloadFolders(true)
            siteManager.filterBySite(selectedSource.siteId, unfiltered)
        } else {
            null
        }
        val readerApi = remoteSource.getReaderApi()
        val builder = StringBuilder()
        if (!selectedSourceState.value?.sortKey.isNullOrEmpty()) {
            builder.append("&sort_by=" + selectedSourceState.value?.sortKey)
        }
        // DESCENDING and an unset order add no sort_type parameter.
        if (sortTypeState.value != SortOrder.DESCENDING && sortTypeState.value != null) {
            builder.append("&sort_type=" + sortTypeState.value!!.queryValue)
        }
        if (!queryState.value.isNullOrEmpty()) {
            // Appended as is, with no separator, so the stored string carries its own leading "&".
            builder.append(queryState.value)
        }
        if (!searchQuery.value.isNullOrEmpty()) {
            builder.append("&q=" + searchQuery.value)
        }
        // The subclass hook runs after the base parameters, so its additions come last.
        appendExtraParams(builder)
        val query = builder.toString()
        // An empty builder is sent as null rather than as an empty string.
        val params = if (query.isEmpty()) null else query
        return readerApi.loadMediaPage(page, params, selectedSource.siteKey, selectedSource.siteId, presetFilters)
    }

    override fun getResultsFlow(): MutableStateFlow<Any?> {
        return resultsFlow2
    }

    override fun getLoadingFlow(): MutableStateFlow<Any?> {
        return loadingFlow2
    }

    override fun getQueryState(): PendingLiveData<String> {
        return queryState
    }

    override fun setSearchQuery(value: String) {
        FilterUtils.resetGroupChecks(this, value)
    }

    override fun updateFilter(filter: Filter, action: String, index: Int): Boolean {
        return FilterUtils.setFilterValue(this, filter, action, index)
    }

    override fun buildItem(groupKey: String): TagGroupItem {
        return FilterUtils.findGroup(this, groupKey)
    }

    override fun showPage(page: Int, items: List<Any?>) {
        FilterUtils.populateFilters(this, items, page)
    }

    override fun getSelectedSourceId(): String {
        // Falls back to the default id when nothing is selected.
        return getSelectedSourceState().value?.siteId ?: SourceLookup.DEFAULT.id
    }

    override fun buildEmptyResult(errorState: Pair<Int, CharSequence?>, errorTitle: String?): List<Any?>? {
        return if (errorTitle != null) {
            mutableListOf<Any?>(TitleHeaderState(errorTitle))
        } else {
            null
        }
    }

    override fun buildListItems(items: List<ContentMediaItem>?, hasNextPage: Boolean, isLastPage: Boolean): List<Any?> {
        return buildList {
            val currentQuery = searchQuery.value
            // The fallback lookup can throw; catching it lets the header build with a null source.
            val selectedSource = try {
                getSelectedSourceState().value ?: ChapterRef.values().first { it.siteId == currentSourceId }
            } catch (exception: Throwable) {
                null
            }
            add(SearchHeaderState().apply {
                query = currentQuery
                source = selectedSource
                pages = selectedPages
            })
            val loader = LoadingFooter
            if (items != null) {
                addAll(items.map { MediaHeaderState(it) })
                // For the last page the loader follows the items; hasNextPage adds one even when
                // items is null.
                if (isLastPage) {
                    add(loader)
                }
            }
            if (hasNextPage) {
                add(loader)
            }
        }
    }
}
