package app.downloads

import api.ApiClient
import api.ApiSite
import catalog.model.EmptyItem
import catalog.model.LoadingItem
import app.core2.AppPreferences
import app.filter.Period
import app.json.ApiException
import app.pages.PagedDataSource
import app.settings3.PendingLiveData
import org.json.JSONException
import ru.zenvavo.R

class DownloadsViewModel(
    val remoteSource: ApiClient,
    val flowPreferences: AppPreferences
) : PagedDataSource() {

    /**
     * Ids 0..2 equal list positions, which the fragment relies on when titling tabs by position.
     */
    val tabs = buildList {
        add(PageQuery(0, title = R.string.reader_planed, key = "0"))
        add(PageQuery(1, title = R.string.reader_readed, key = "1"))
        add(PageQuery(2, title = R.string.reader_abandoned, key = "2"))
    }

    val sortOrder = PendingLiveData(FolderBrowserFragment.NEWEST)

    /**
     * The !! throws at construction if the stored preference matches no Period key.
     */
    val selectedType = Period.values().firstOrNull {
        it.key == flowPreferences.currentlyReading.get()
    }!!.let {
        PendingLiveData(it)
    }

    /**
     * Loading starts as soon as the view model is created, before any fragment observes it.
     */
    init {
        refreshAll()
    }

    override val emptyMessage: String
        get() = "Здесь пока нет тайтлов"

    override fun buildRequest(
        pageIndex: Int,
        items: List<Any>?,
        hasEmpty: Boolean,
        hasLoadingIndicator: Boolean
    ): List<Any> {
        // Order is items, then a loading marker only if items exist, then an empty marker; items
        // [a, b] with both flags give [a, b, LoadingItem, EmptyItem].
        return buildList {
            if (items != null) {
                this += items
                if (hasLoadingIndicator) {
                    this += LoadingItem
                }
            }
            if (hasEmpty) {
                this += EmptyItem
            }
        }
    }

    override val items: List<Any?>
        get() = tabs

    @Throws(ApiException::class, JSONException::class)
    override suspend fun fetchItems(pageIndex: Int, itemsPerPage: Int): Any {
        return remoteSource.getReaderApi().getBookmarks(
            ApiSite.current.id,
            selectedType.value?.key ?: flowPreferences.currentlyReading.get() as String,
            itemsPerPage,
            pageIndex,
            this
        )
    }
}
