/*
 * Backs a four-tab notifications list in which each tab is a PageQuery; fetchItems builds each
 * server query from the tab's key, the read filter and the sort order, and records the page size
 * the server reports. Per-tab badge counts live in badgeCounts, a map from the lowercased
 * read-filter name to a list indexed by tab position, where index 0 is the total across tabs.
 * resetTabCount, clearAllCounts and onNotificationRead edit the local tab lists and a fresh copy
 * of that map. updatePageCount turns one of those counts into a page total using the last page
 * size.
 */
package app.notifications2

import api.ApiClient
import app.json.ApiException
import api.SourceLookup
import app.core2.AppPreferences
import app.core2.SessionManager
import app.filter.SortOrder
import app.pages.PageQuery
import app.pages.PagedDataSource
import app.settings3.PendingLiveData
import app.ui.adapter2.ContentItem
import app.ui.adapter2.ErrorStateItem
import app.ui.adapter2.LabelItem
import app.ui.adapter2.ListItem
import app.ui.adapter2.LoadingItem
import java.text.ParseException
import java.util.Locale
import kotlin.math.ceil
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONException
import ru.zenvavo.R
import ru.zenvavo.client.model.Toast

class NotificationsViewModel(
    val authManager: SessionManager,
    val flowPreferences: AppPreferences,
    val remoteSource: ApiClient
) : PagedDataSource() {
    /**
     * Tab order matters: position 0 is the all tab whose count is the total that resetTabCount and
     * onNotificationRead adjust, and fetchItems and updatePageCount pick a tab or a count by the
     * same position.
     */
    val tabs: List<PageQuery> =

        buildList {
            add(
                PageQuery(
                    this@NotificationsViewModel,
                    0,
                    null,
                    R.string.notifications_category_all,
                    "all"
                )
            )
            add(
                PageQuery(
                    this@NotificationsViewModel,
                    1,
                    null,
                    R.string.notifications_category_chapter,
                    "chapter"
                )
            )
            add(
                PageQuery(
                    this@NotificationsViewModel,
                    2,
                    null,
                    R.string.text_comments,
                    "comments"
                )
            )
            add(
                PageQuery(
                    this@NotificationsViewModel,
                    3,
                    null,
                    R.string.notifications_category_other,
                    "other"
                )
            )
        }
    /**
     * Buffered, so a lambda can send an ApiException toast without suspending until the buffer is
     * full.
     */
    val eventChannel: Channel<Toast> = Channel(Channel.BUFFERED)
    /**
     * Its lowercased name is both the badgeCounts key and the read_type query value; the methods
     * below assume the value is never null.
     */
    val readFilter: PendingLiveData<ReadFilter> = PendingLiveData(ReadFilter.UNREAD)
    val sortOrder: PendingLiveData<SortOrder> = PendingLiveData(SortOrder.DESCENDING)
    /**
     * Stays null until loadBadgeCounts assigns it, and every count edit below is skipped while it
     * is null.
     */
    val badgeCounts: MutableStateFlow<HashMap<String, List<Int>>?> = MutableStateFlow(null)
    val pageCount: MutableStateFlow<Int> = MutableStateFlow(1)
    /**
     * Starts at 15 and is overwritten by the page size the server reports on each successful
     * fetch.
     */
    private var pageSize = 15

    init {
        // Starts the first load as soon as the view model is built, on Dispatchers.Default.
        launchWithLoadingState(this, kotlinx.coroutines.Dispatchers.Default) { refreshCoroutine(this@NotificationsViewModel) }
    }

    /**
     * Used by SetReadStateLambda after a bulk mark on tab i: each of the tab's items is removed
     * from the all tab by mediaId (first match only), and its count is taken off the total; e.g.
     * counts [10, 4, 3, 3] with i = 1 become [6, 0, 3, 3].
     */
    fun resetTabCount(i: Int) {
        // Read before the tab is switched to its empty message, so its items are still known for
        // the removal below.
        val list = tabs[i].items.value as List<ContentItem>?
        tabs[i].setEmptyMessage()
        val list2 = tabs[0].items.value as List<ContentItem>?
        if (list2 != null) {
            val delArray = ArrayList(list2)
            if (list != null) {
                for (item in list) {
                    val index = delArray.indexOfFirst { it.model.mediaId == item.model.mediaId }
                    if (index != -1) {
                        delArray.removeAt(index)
                    }
                }
            }
            if (delArray.isNotEmpty()) {
                tabs[0].items.value = delArray
            } else {
                tabs[0].setEmptyMessage()
            }
            val value = badgeCounts.value
            if (value != null) {
                // A new map and a new list are assigned because a StateFlow only emits a value
                // unequal to the current one; editing the current map in place would not notify
                // observers. The current filter's key must exist in the map.
                val map = HashMap(value)
                val readStr = readFilter.value!!.name.lowercase()
                val list = map[readStr]!!
                val counts: ArrayList<Int> = ArrayList(list)
                val countAtIndex = counts[i]
                counts[0] = counts[0] - countAtIndex
                counts[i] = 0
                val readStr2 = readFilter.value!!.name.lowercase()
                map[readStr2] = counts
                badgeCounts.value = map
            }
        }
    }

    /**
     * With allFilters every count under every read filter is zeroed, otherwise only the current
     * filter's list, which must exist; every tab shows its empty message either way.
     */
    fun clearAllCounts(allFilters: Boolean) {
        for (item in tabs) {
            item.setEmptyMessage()
        }
        val value = badgeCounts.value
        if (value != null) {
            val delArray = HashMap(value)
            if (allFilters) {
                for (entry in delArray.entries) {
                    val key = entry.key
                    val values = ArrayList(entry.value)
                    values.forEachIndexed { i, _ -> values[i] = 0 }
                    delArray[key] = values
                }
            }
            else {
                val readStr = readFilter.value!!.name.lowercase(Locale.ROOT)
                val list = delArray[readStr]
                val delArray2 = ArrayList(list!!)
                delArray2.forEachIndexed { i, _ -> delArray2[i] = 0 }
                val readStr2 = readFilter.value!!.name.lowercase()
                delArray[readStr2] = delArray2
            }
            badgeCounts.value = delArray
        }
    }

    suspend fun loadBadgeCounts() {
        val authorizedRemoteSource = remoteSource.sessionApi
        val sourceId = SourceLookup.defaultSource.apiSlug
        badgeCounts.value = authorizedRemoteSource.getNotificationCounts(sourceId)
    }

    /**
     * Rounds count / pageSize up: 31 items at 15 per page give ceil(2.07) = 3, and 0 gives 0;
     * nothing changes if the counts, the filter's entry or index i is missing.
     */
    fun updatePageCount(i: Int) {
        val value = badgeCounts.value
        if (value != null) {
            val readStr = readFilter.value!!.name.lowercase()
            val list = value[readStr]
            if (list != null) {
                val intValue = list.getOrNull(i)
                if (intValue != null) {
                    val pageCount2 = ceil((intValue.toFloat() / pageSize)).toInt()
                    pageCount.value = pageCount2
                }
            }
        }
    }

    fun onNotificationRead(notification: ContentItem) {

        // Removes the notification by mediaId from every tab list that holds it, not only from its
        // own tab.
        for (tab in tabs) {
            val list2 = tab.items.value
            val index = list2?.indexOfFirst { (it as ContentItem).model.mediaId == notification.model.mediaId }
            if (index != null && index != -1) {
                tab.removeItem(index)
            }
        }
        val counts = badgeCounts.value
        if (counts != null) {
            val hashMap = HashMap(counts)
            val readStr = readFilter.value!!.name.lowercase()
            val ints: ArrayList<Int> = ArrayList(hashMap[readStr]!!)
            // The type index picks the tab count to lower, and any index above 0 also lowers the
            // total; e.g. [10, 4, 3, 3] with index 2 becomes [9, 4, 2, 3], while index 0 lowers
            // only the total.
            val i = notification.type.index
            if (i > 0) {
                ints[0] = ints[0] - 1
            }
            ints[i] = ints[i] - 1
            val readStr2 = readFilter.value!!.name.lowercase()
            hashMap[readStr2] = ints
            badgeCounts.value = hashMap
        }
    }

    override suspend fun prepare() {
        loadBadgeCounts()
    }

    /**
     * An error state, whose second flag goes into ErrorStateItem, takes precedence over a title;
     * with neither, null is returned instead of an empty list.
     */
    override fun filterResults(errorState: Pair<Boolean, Boolean>, title: String?): List<ListItem>? {
        val items = buildList<ListItem> {
            if (errorState.first) {
                add(ErrorStateItem(false, errorState.second))
            } else if (title != null) {
                add(LabelItem(title))
            }
        }
        return if (items.isEmpty()) null else items
    }

    override fun buildRequest(
        i: Int,
        list: List<Any?>?,
        prepend: Boolean,
        append: Boolean
    ): List<Any?> {
        // Copies the given items and, when prepend is set, adds a LoadingItem at the end; append
        // does not change the result.
        return buildList {
            if (list != null) {
                addAll(list)
            }
            if (prepend) {
                add(LoadingItem)
            }
        }
    }

    override fun getEmptyMessage(): String {
        return "Нет новых уведомлений"
    }

    override fun getItems(): List<PageQuery> {
        return tabs
    }

    @Throws(ApiException::class, ParseException::class, JSONException::class)
    override suspend fun fetchItems(query: Int, activePage: Int): Pair<List<Any>?, Boolean>? {
        val authorizedRemoteSource = remoteSource.sessionApi
        val sourceId = SourceLookup.defaultSource.apiSlug
        var str2 = "&notification_type=" + tabs[activePage].sourceId
        str2 = str2 + "&read_type=" + readFilter.value!!.name.lowercase()
        str2 = str2 + "&sort_type=" + sortOrder.value!!.key
        val notifications = authorizedRemoteSource.getNotifications(query, sourceId, str2)
        // The result's second value becomes pageSize for later page counts; its first and third
        // values are returned as the items and the flag, and a null result yields null.
        if (notifications != null) {
            pageSize = notifications.second
            return Pair(notifications.first, notifications.third)
        }
        return null
    }
}
