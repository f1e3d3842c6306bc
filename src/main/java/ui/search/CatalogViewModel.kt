/*
 * Loads pages of teams for the catalog list, filtered by the inherited search query and sorted by
 * the sortField and sortOrder LiveData. The ErrorItemsMapper base calls fetchPage with a page
 * number, and fetchPage builds the request's query string from the current filter values.
 * buildListItems turns the loaded items into the displayed list with trailing loading or empty
 * markers. init calls reset(false) once at construction.
 */
package ui.search

import api.ApiClient
import api.SourceLookup
import app.errors.ErrorItemsMapper
import app.filter.SortOrder
import app.settings3.PendingLiveData
import catalog.model.EmptyItem
import catalog.model.LoadingItem
import java.net.URLEncoder

class CatalogViewModel(
    private val remoteSource : ApiClient
) : ErrorItemsMapper() {

    val sortField = PendingLiveData<SortField>()
    val sortOrder = PendingLiveData<SortOrder>()

    init {
        reset(false)
    }

    override fun isDetailed() : Boolean {
        return false
    }

    /**
     * Adds a LoadingItem after the items while hasData is true, and an EmptyItem when isEmpty is
     * true. For example, 3 items with hasData true and isEmpty false give 4 entries ending in
     * LoadingItem.
     */
    override fun buildListItems(
        list : List<Any>,
        isEmpty : Boolean,
        hasData : Boolean
    ) : List<Any> {
        return buildList {
            if (list != null) {
                addAll(list)
                if (hasData) {
                    add(LoadingItem)
                }
            }
            if (isEmpty) {
                add(EmptyItem)
            }
        }
    }

    /**
     * With query "a b" and nothing chosen, the string is
     * "&q=a+b&sort_by=likes_count&sort_type=desc". An empty or null query adds no q parameter.
     */
    override suspend fun fetchPage(page : Int) : Pair<List<Any>, Boolean>? {
        val teamApi = remoteSource.bookmarkApi
        val preferenceLookup = SourceLookup.defaultSource
        return teamApi.getTeams(
            page,
            preferenceLookup.apiSlug,
            buildString {
                if (searchQuery.value?.isNotEmpty() == true) {
                    append("&q=" + URLEncoder.encode(searchQuery.value.toString(), "UTF-8"))
                }
                append("&sort_by=${sortField.value?.key ?: "likes_count"}")
                append("&sort_type=${sortOrder.value?.key ?: "desc"}")
            }
        )
    }

    override fun getEmptyMessage() : String {
        return "Здесь пока нет команд"
    }
}
