/*
 * HomeViewModel builds the home feed as one flat list of HomeItem rows in itemsState, drawn from
 * three states: server sections in sectionsState, the latest-updates section in
 * continueReadingState, and local reading history in historyState. Any change to one of these ends
 * in publishSections, which rebuilds the whole list from all three rather than patching it.
 * refresh runs on construction and resets paging to page 1. addLoadingItems first shows six
 * placeholder rows, then fetches a page of updates and appends or replaces them. loadJob and
 * loadMoreJob make a second call return at once while the previous load is still active.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import android.os.CancellationSignal
import api.ApiClient
import api.SourceLookup
import app.core2.AppPreferences
import app.core2.AppUpdateChecker
import app.core2.SessionManager
import app.db.dao.ItemQueryTask as DaoQueryCallable
import app.coroutines.launchIn
import ui.base.BaseViewModel.Companion.launchWithLoadingState
import ui.base.BaseViewModel
import chapter.model.MangaChapterData
import app.json.ApiException
import items.BannerItem
import items.DividerItem
import items.EmptySectionItem
import items.ExternalLinkItem
import items.HeaderItem
import items.HeaderState
import items.HomeItem
import ru.zenvavo.ui.home.model.MediaCardItem
import items.MediaItem2
import ru.zenvavo.ui.home.model.ContinueItem as PlaceholderItem
import items.SectionState
import items.SpacerItem
import items.TitleItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ru.zenvavo.client.db.LibDatabase
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery

/**
 * db feeds the history row through loadHistory, and remoteSource supplies the updates pages.
 * authManager decides whether the updates title is marked empty and whether the banner is shown,
 * and appManager's update info adds a header row at the top of the feed.
 */
class HomeViewModel internal constructor(
    val db: LibDatabase,
    val remoteSource: ApiClient,
    val authManager: SessionManager,
    val flowPreferences: AppPreferences,
    val appManager: AppUpdateChecker,
) : BaseViewModel() {
    /**
     * refresh checks this job and returns while it is active, so two refreshes never overlap.
     */
    var loadJob: Job? = null
    var updateJob: Job? = null
    /**
     * addLoadingItems returns while this job is active, so page is not advanced twice for one
     * request.
     */
    var loadMoreJob: Job? = null
    /** The history clearing that the feed's clear dialog starts (InitLambda's else). */
    var collectJob: Job? = null
    /** The last mark-as-read of a history entry (ClickHandler kind 2). */
    var markJob: Job? = null
    /**
     * Sent as the mode of loadLatestUpdates and also shown by BannerItem, so the banner row and
     * the fetched updates agree.
     */
    var bannerCount = 0
    /**
     * Carries ApiException messages meant for the user, and the history entries marked read
     * (HistoryAction), which the screen takes off the feed.
     */
    val channel = Channel<Any>(Channel.BUFFERED)
    /**
     * Null means no unfinished history. loadHistory fills it, and removeHistoryItem sets it back
     * to null when the last entry goes.
     */
    val historyState = MutableStateFlow<List<MangaChapterData>?>(null)
    /**
     * publishSections returns without touching itemsState while this is null.
     */
    val sectionsState = MutableStateFlow<List<SectionData>?>(null)
    /**
     * The latest-updates section, whose items grow by one page per load-more.
     */
    val continueReadingState = MutableStateFlow<SectionData?>(null)
    val itemsState = MutableStateFlow<List<HomeItem>?>(null)
    /** The app update's state, which the screen follows (StartDownload opens the update screen). */
    val updateState = androidx.lifecycle.MutableLiveData<CollState>()
    /**
     * One-based page of latest updates. refresh resets it, load-more increments it, and a failed
     * load-more decrements it again.
     */
    var page = 1
    init {
        refresh()
    }
    fun refresh() {
        if (loadJob?.isActive == true) return
        page = 1
        loadJob = launchWithLoadingState(this, Dispatchers.Default) { refreshList() }
    }
    /**
     * loadMore true fetches the next page, and its placeholders take the divider's place at the
     * end of the updates. loadMore false reloads the current page, and its placeholders go right
     * below the banner. For example, with the banner at index 5 and the divider at 20, load-more
     * moves page from 1 to 2 and puts six placeholders at 20, while a reload puts them at 6.
     */
    fun addLoadingItems(loadMore: Boolean) {
        if (loadMoreJob?.isActive == true) return
        if (loadMore) page++
        itemsState.update { items ->
            items?.toMutableList()?.apply {
                // With no anchor row (no divider, or no banner when logged out), the list is left
                // without placeholders, but the request still runs.
                val anchorIndex = indexOfFirst { if (loadMore) it is DividerItem else it is BannerItem }
                if (anchorIndex != -1) {
                    // The anchor index was taken before this removal. On load-more the divider sat
                    // at that index, so the placeholders land where it was. On reload, only rows
                    // after the banner are removed, so its index is unchanged and earlier
                    // placeholders do not pile up.
                    removeAll { it is DividerItem || (!loadMore && it is PlaceholderItem && it.isPlaceholder) }
                    val insertIndex = if (loadMore) anchorIndex else anchorIndex + 1
                    val placeholders = buildList { repeat(6) { add(PlaceholderItem(listPage = page).apply { isPlaceholder = true }) } }
                    addAll(insertIndex, placeholders)
                }
            }
        }
        loadMoreJob = launchIn(Dispatchers.Default) {
            val source = SourceLookup.defaultSource.apiSlug
            runCatching {
                remoteSource.readerApi.loadLatestUpdates(
                    baseUrl = source,
                    mode = this@HomeViewModel.bannerCount,
                    page = this@HomeViewModel.page,
                )!!
            }.onSuccess { result ->
                continueReadingState.update { section ->
                    section?.run {
                        // result.first holds the page's items and result.second the more flag. A
                        // null section stays null, so nothing is merged before the section list
                        // has loaded.
                        val updatedItems = if (loadMore) items + (result.first as List<Any>) else result.first as List<Any>
                        SectionData(
                            background = background,
                            title = title,
                            items = updatedItems,
                            type = type,
                            more = result.second as Boolean,
                        )
                    }
                }
                // The rebuilt list comes only from the states, so this also drops the placeholder
                // rows and restores a divider when more is true.
                this@HomeViewModel.publishSections(this@HomeViewModel.buildHistorySection())
            }.onFailure { error ->
                // A cancelled load (TabListener starts the other tab's) leaves the feed and the page as they are.
                if (error is CancellationException) throw error
                if (error is ApiException) {
                    channel.send(error.toast.message)
                }
                // The failed page is requested again next time, and the feed is rebuilt without
                // the placeholders and with its divider.
                if (loadMore) this@HomeViewModel.page--
                this@HomeViewModel.publishSections(this@HomeViewModel.buildHistorySection())
                error.printStackTrace()
            }
        }
    }
    /**
     * An unknown mediaId returns with no change. Otherwise the entry is removed in place when the
     * held list is an ArrayList. The history header row is then redrawn from the remaining
     * entries, or dropped when none remain.
     */
    fun removeHistoryItem(mediaId: Long) {
        val index = historyState.value?.indexOfFirst { it.mediaId == mediaId } ?: -1
        if (index == -1) return
        (historyState.value as? ArrayList<MangaChapterData>)?.removeAt(index)
        // A copy is edited, because a StateFlow does not emit a value equal to its current one, so
        // changing the held list in place would not reach the screen.
        val items = ArrayList(itemsState.value!!)
        val headerIndex = items.indexOfFirst { it is HeaderState }
        // With no history row on screen, only historyState changes.
        if (headerIndex == -1) return
        val hasHistory = historyState.value?.isNotEmpty() == true
        if (hasHistory) {
            items[headerIndex] = HeaderState(
                section = continueReadingSection(historyState.value!!.asSequence().map { entry -> MediaItem2(entry) }.toList()),
                isPlaceholder = false,
            )
        } else {
            historyState.value = null
            items.removeAt(headerIndex)
        }
        itemsState.value = items
    }
    /**
     * Skeleton feed shown while loading, in this order: the optional update header, a row of 10
     * loading cards, a history row with one placeholder per known entry, a spacer, and another row
     * of 10 loading cards.
     */
    fun buildPlaceholders(): MutableList<HomeItem> {
        return buildList<HomeItem> {
            appManager.updateInfo.value?.let { info ->
                add(HeaderItem(info.versionName))
            }
            add(ExternalLinkItem(SectionData(items = buildList { repeat(10) { add(MediaCardItem(isLoading = true)) } }), true))
            historyState.value?.let { history ->
                add(HeaderState(
                    section = continueReadingSection(history.asSequence().map { MediaItem2(placeholder = true) }.toList()),
                    isPlaceholder = true,
                ))
            }
            add(SpacerItem(emptyList(), true))
            add(ExternalLinkItem(SectionData(items = buildList { repeat(10) { add(MediaCardItem(isLoading = true)) } }), true))
        }.toMutableList()
    }
    companion object {
        @Suppress("UNCHECKED_CAST")
        suspend fun loadHistory(viewModel: HomeViewModel): SectionData? {
            val dao = viewModel.db.historyDao()
            val source = SourceLookup.defaultSource.apiSlug
            // 2 is the number of bound arguments: the source, then the row limit.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM manga_history where (source = ? and isFinished = 0) ORDER BY writeTime DESC LIMIT ?", 2)
            // A null source slug is bound as SQL NULL, and `source = NULL` matches no row, so the
            // result is empty.
            if (source == null) {
                query.bindNull(1)
            } else {
                query.bindString(1, source)
            }
            query.bindLong(2, 15L)
            val history = androidx.room.CoroutinesRoom.execute(dao.holder as RoomDatabase, false, CancellationSignal(), DaoQueryCallable(dao, query, 3)) as List<MangaChapterData>?
            return if (history.isNullOrEmpty()) {
                viewModel.historyState.value = null
                null
            } else {
                viewModel.historyState.value = history
                continueReadingSection(history.asSequence().map { MediaItem2(it) }.toList())
            }
        }
        @Suppress("UNCHECKED_CAST")
        fun HomeViewModel.publishSections(historySection: SectionData?) {
            val sections = sectionsState.value ?: return
            val items = buildList<HomeItem> {
                this@publishSections.appManager.updateInfo.value?.let { info ->
                    add(HeaderItem(info.versionName))
                }
                sections.forEach { section ->
                    when (section.type) {
                        HOME_SECTION_HORIZONTAL_LIST -> add(ExternalLinkItem(section))
                        HOME_SECTION_WEEKLY_TOP_USERS -> add(SectionState(section))
                        HOME_SECTION_TOP_VIEWS -> add(SpacerItem(section.items as List<SectionData>))
                    }
                }
                val updates = this@publishSections.continueReadingState.value
                if (updates != null) {
                    // continueReadingState is only built from sections that carry a title, so it
                    // is asserted here.
                    val title = updates.title!!
                    add(TitleItem(title, empty = !this@publishSections.authManager.isLoggedIn()))
                    if (this@publishSections.authManager.isLoggedIn()) {
                        add(BannerItem(this@publishSections.bannerCount))
                    }
                    val updateItems = updates.items
                    if (updateItems.isEmpty()) {
                        add(EmptySectionItem)
                    } else {
                        addAll(updateItems as List<HomeItem>)
                    }
                    if (updates.more) {
                        add(DividerItem(this@publishSections.page))
                    }
                }
                // The history row goes just before the first SpacerItem, so without a TOP_VIEWS
                // section no history row is shown.
                if (historySection != null) {
                    val index = indexOfFirst { it is SpacerItem }
                    if (index != -1) {
                        add(index, HeaderState(historySection, false))
                    }
                }
            }
            this@publishSections.itemsState.value = items
        }
        /**
         * Null when there is no history, which makes publishSections leave out the history row.
         */
        fun HomeViewModel.buildHistorySection(): SectionData? {
            return this@buildHistorySection.historyState.value?.map { MediaItem2(it) }?.let {
                continueReadingSection(it)
            }
        }
        /**
         * Uses a fixed title, with more false, background true and type UNSET.
         */
        fun continueReadingSection(items: List<MediaItem2>): SectionData {
            return SectionData(items = items, more = false, title = "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c \u0447\u0438\u0442\u0430\u0442\u044c")
        }
    }
}
