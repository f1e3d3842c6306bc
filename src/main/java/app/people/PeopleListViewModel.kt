/*
 * Loads pages from the reader API for the default source, encoding the sort field, sort order and
 * search query into an extra query string on each fetch. It then turns each page into list rows
 * with loading and empty markers.
 */
package app.people

import androidx.lifecycle.SavedStateHandle
import java.net.URLEncoder
import api.ApiClient
import api.SourceLookup
import app.errors.ErrorItemsMapper
import app.filter.SortOrder
import app.settings3.PendingLiveData
import catalog.model.EmptyItem
import catalog.model.LoadingItem

abstract class PeopleListViewModel(
    savedStateHandle: SavedStateHandle,
    val remoteSource: ApiClient
) : ErrorItemsMapper() {

    val sortField = PendingLiveData<SortField>()

    val sortOrder = PendingLiveData<SortOrder>()

    val model: String = savedStateHandle.get<String>("model") ?: "people"

    init {
        reset(false)
    }

    final override suspend fun fetchPage(page: Int) = remoteSource.readerApi.loadPagedEntities(
        page,
        SourceLookup.defaultSource.apiSlug,
        currentModel(),
        buildString {
            // Null sort settings fall back to defaults. With no field, no order and the search "a
            // b", the string is "&sort_by=subscribes_count&sort_type=desc&q=a+b", because
            // URLEncoder turns spaces into +.
            append("&sort_by=" + (sortField.value?.field ?: "subscribes_count"))
            append("&sort_type=" + (sortOrder.value?.key ?: "desc"))
            if (!searchQuery.value.isNullOrEmpty())
                append("&q=" + URLEncoder.encode(searchQuery.value.orEmpty(), "UTF-8"))
        }
    )

    final override fun isRetryable() = false

    open fun currentModel(): String = model

    /**
     * Appends LoadingItem after the responses when more pages exist, and EmptyItem when isEmpty is
     * set. For example, three responses with hasNext give four rows.
     */
    final override fun buildListItems(
        responses: List<Any>,
        isEmpty: Boolean,
        hasNext: Boolean
    ) = buildList<Any> {
        if (responses != null) {
            addAll(responses)
            if (hasNext) {
                add(LoadingItem)
            }
        }
        if (isEmpty) {
            add(EmptyItem)
        }
    }
}
