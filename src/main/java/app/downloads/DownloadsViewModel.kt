/*
 * Supplies the three pages behind the tabbed screen and fetches their contents from the reader
 * API. Each PageQuery carries its index, label resource and sourceId. The fetch sends the selected
 * period key, falling back to the stored preference, along with the page size and index.
 * buildRequest assembles what a page shows from the loaded items plus loading and empty markers.
 */
package app.downloads

import api.ApiClient
import api.SourceLookup
import catalog.model.EmptyItem
import catalog.model.LoadingItem
import app.core2.AppPreferences
import app.filter.Period
import app.json.ApiException
import app.filter.SortOrder
import app.pages.PageQuery
import app.pages.PagedDataSource
import app.settings3.PendingLiveData
import org.json.JSONException
import ru.zenvavo.R

class DownloadsViewModel(
    val remoteSource: ApiClient,
    val flowPreferences: AppPreferences
) : PagedDataSource() {

    val tabs = buildList {
        add(PageQuery(this@DownloadsViewModel, 0, categoryId = R.string.reader_planed, sourceId = "0"))
        add(PageQuery(this@DownloadsViewModel, 1, categoryId = R.string.reader_readed, sourceId = "1"))
        add(PageQuery(this@DownloadsViewModel, 2, categoryId = R.string.reader_abandoned, sourceId = "2"))
    }

    val sortOrder = PendingLiveData(SortOrder.DESCENDING)

    /**
     * The stored preference must match some Period key; if none does, the !! throws while the view
     * model is being built.
     */
    val selectedType = Period.values().firstOrNull {
        it.key == flowPreferences.currentlyReading.get()
    }!!.let {
        PendingLiveData(it)
    }

    /**
     * Initializers run in declaration order, so tabs and both live values already exist when
     * refreshAll starts loading.
     */
    init {
        refreshAll(this)
    }

    override fun getEmptyMessage(): String = "Здесь пока нет тайтлов"

    override fun buildRequest(
        pageIndex: Int,
        items: List<Any?>?,
        hasEmpty: Boolean,
        hasLoadingIndicator: Boolean
    ): List<Any?> {
        // The loading marker is added only when items exist: items [a, b] with loading on give [a,
        // b, LoadingItem], while null items with hasEmpty give just [EmptyItem].
        return buildList {
            if (items != null) {
                addAll(items)
                if (hasLoadingIndicator) {
                    this += LoadingItem
                }
            }
            if (hasEmpty) {
                this += EmptyItem
            }
        }
    }

    override fun getItems(): List<PageQuery> = tabs

    @Throws(ApiException::class, JSONException::class)
    override suspend fun fetchItems(pageIndex: Int, itemsPerPage: Int): Pair<List<Any>?, Boolean>? {
        return remoteSource.readerApi.loadTopViews(
            SourceLookup.defaultSource.apiSlug,
            selectedType.value?.key ?: flowPreferences.currentlyReading.get() as String,
            itemsPerPage,
            pageIndex
        )
    }
}
