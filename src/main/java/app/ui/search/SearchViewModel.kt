package app.ui.search

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import api.ApiClient
import api.SourceLookup
import app.core2.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zenvavo.client.db.LibDatabase
import ru.zenvavo.client.source.SourceType
import search.ParentFragment
import search.SearchSection
import search.ShowMoreItem
import search.SourceHeaderItem
import ui.base.BaseViewModel

/**
 * The search screen's state: titles (grouped by source), users, teams and people found by a query,
 * and the search history kept in the database's search table. Its arguments are those that
 * SearchFragmentFactory puts in the screen's bundle.
 */
class SearchViewModel(
    savedStateHandle: SavedStateHandle,
    val preferences: AppPreferences,
    val api: ApiClient,
    val searchRepository: LibDatabase,
) : BaseViewModel() {

    /** The one kind searched when the screen was opened for it; null shows a tab per kind. */
    val type: MediaType? = savedStateHandle["searchType"]

    /** The key under which a chosen result is handed back, instead of opening it. */
    val query: String? = savedStateHandle["resultKey"]

    val mode: Int = savedStateHandle["mode"] ?: -1

    /** The one source searched; null searches every source that is neither adult nor hidden. */
    val sourceType: SourceType? = savedStateHandle["sourceType"]

    val tabs: List<SearchTab> = MediaType.entries.map { SearchTab.of(it) }

    /** The rows shown: history, sections of titles or a paged list; null shows nothing. */
    val resultsFlow = MutableStateFlow<List<ParentFragment>?>(null)

    /** The last title search's sections, one per source. */
    val sectionsFlow = MutableStateFlow<List<SearchSection>?>(null)

    /** The rows of a paged search (users, teams, people) loaded so far. */
    val entriesFlow = MutableStateFlow<List<ParentFragment>?>(null)

    /** Whether a paged search has a next page. */
    val loadingFlow = MutableStateFlow(false)

    /** The page a paged search asks for next. */
    var page = 1

    /** The typed search running (SearchFragment cancels it when newer text comes). */
    var searchJob: Job? = null

    /** The results chosen in the picking mode (2), handed back under [query] when the screen closes. */
    private val chosen = LinkedHashSet<Any>()

    fun selectItem(item: Any) {
        chosen.add(item)
    }

    fun buildFilter(): List<Any> = ArrayList(chosen)

    fun setResults(items: List<ParentFragment>?) {
        resultsFlow.value = items
    }

    /** Shows the saved history; an empty one clears the rows when [isLocalQuery] is set. */
    fun refreshHistory(isLocalQuery: Boolean): Job =
        viewModelScope.launch(Dispatchers.IO) { loadSearchHistory(isLocalQuery) }

    /**
     * Searches [query] on the tab at [position] (on the fixed type's tab when there is one). With
     * [isLocalQuery], the next page is added to the rows already loaded.
     */
    fun startSearch(query: String, position: Int, isLocalQuery: Boolean): Job {
        if (isLocalQuery) page++
        val tab = type?.let { fixed -> tabs.first { it.type == fixed } } ?: tabs[position]
        return viewModelScope.launch(Dispatchers.IO) { loadSearchPage(query, tab, isLocalQuery) }
    }

    /**
     * Shows each section: its source's header, its first titles, and a row that shows the rest
     * (a loaded section shows them all).
     */
    fun updateSections(sections: List<SearchSection>) {
        val rows = ArrayList<ParentFragment>()
        sections.forEachIndexed { index, section ->
            rows += SourceHeaderItem(SourceLookup.findSourceType(section.id))
            val shown = if (section.loaded) section.items else section.items.take(SECTION_SIZE)
            shown.filterNotNullTo(rows)
            if (section.items.size > SECTION_SIZE) {
                rows += ShowMoreItem(index, section.items.size - SECTION_SIZE, section.loaded)
            }
        }
        setResults(rows)
    }

    companion object {
        /** The titles a section shows before its show-more row is tapped. */
        const val SECTION_SIZE = 3
    }
}
