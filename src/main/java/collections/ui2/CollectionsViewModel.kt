/*
 * Loads collections page by page for the shared search and paging logic in SearchViewModel. Each
 * page request includes the current sort order, and the results come back as CollectionSummary
 * items.
 */
package collections.ui2

import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import app.pages.SearchViewModel
import app.settings3.PendingLiveData
import app.ui.adapter.CollectionSummary
import app.ui.adapter.LoadMoreItem
import app.ui.adapter.LoadingItem
import app.ui.adapter.TitleItem
import java.text.ParseException
import org.json.JSONException

class CollectionsViewModel(
    val authManager: SessionManager,
    val remoteSource: ApiClient
) : SearchViewModel() {

    /**
     * Read by fetchPage on each request and changed by the fragment's sort sheet.
     */
    val sortOrder = PendingLiveData<SortOrder>(SortOrder.NEWEST)

    init {
        // Called once at construction, before the fragment can change the sort order.
        launchSearch(false)
    }

    override fun getEmptyMessage(): String = "\u0417\u0434\u0435\u0441\u044c \u043f\u043e\u043a\u0430 \u043d\u0435\u0442 \u043a\u043e\u043b\u043b\u0435\u043a\u0446\u0438\u0439."

    override fun buildEmptyResult(errorState: Pair<Boolean, Boolean>, errorMessage: String?): List<*>? =
        errorMessage?.let { listOf(TitleItem(it)) }

    /**
     * Example: with 15 items and hasMore true, the list has 16 entries with LoadingItem last. If
     * isError is also true, LoadMoreItem follows it.
     */
    override fun buildListItems(items: List<Any>, isError: Boolean, hasMore: Boolean): List<Any> {
        return buildList<Any> {
            items?.let {
                addAll(it)
                if (hasMore) {
                    add(LoadingItem)
                }
            }
            if (isError) {
                add(LoadMoreItem)
            }
        }
    }

    @Throws(ParseException::class, JSONException::class)
    override suspend fun fetchPage(page: Int): Pair<List<Any>, Boolean>? {
        // Builds a query string such as &limit=15&sort_by= followed by the order's queryValue, and
        // leaves out sort_by when no order is set.
        val s = StringBuilder()
        s.append("&limit=")
        s.append(15)
        sortOrder.value?.let { order ->
            s.append("&sort_by=").append(order.queryValue)
        }
        val apiResult = remoteSource.sourceApi
            .getCollectionPage(page, SourceLookup.defaultSource.apiSlug, s.toString())
            as Pair<List<Pair<ru.zenvavo.client.model.collection.Collection, Array<String>?>>, Boolean>?
        if (apiResult != null) {
            val items = apiResult.first
            val summaries = items.map { item -> CollectionSummary(item.first, item.second) }
            // The API's boolean is passed through unchanged. A null API result makes the whole
            // page null.
            return Pair(summaries, apiResult.second)
        }
        return null
    }
}
