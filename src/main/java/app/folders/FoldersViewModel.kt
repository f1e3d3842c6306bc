/*
 * Holds a user's bookmark folders and one FolderBookmarksViewModel per tab, keyed by folder id,
 * with key 0 for the tab that spans every folder. Construction builds the tabs from
 * ContentHelper's defaults and starts a background loadFolders, which fetches the server's
 * folders, adds missing tabs, posts labels and counts to tabCounts and replaces folders only when
 * something changed. updateTabVisibility and prefetchTabs share each tab's hasNextPage flag: tabs
 * far from the selected one are only flagged, then reset once a neighbouring tab is selected.
 */
package app.folders

import kotlinx.coroutines.Job
import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.content.ContentHelper
import app.core2.AppPreferences
import app.core2.SessionManager
import app.filter.SortOrder
import app.folders2.FolderCache
import app.settings3.PendingLiveData
import app.coroutines.launchIn
import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media
import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.user.LibUser
import ui.base.BaseViewModel
import ui.base.BaseViewModel.Companion.launchWithLoading
import ui.base.BaseViewModel.Companion.launchWithLoadingState
import java.util.concurrent.ConcurrentSkipListMap
import java.net.URLEncoder

class FoldersViewModel(
    savedStateHandle: SavedStateHandle,
    val flowPreferences: AppPreferences,
    val authManager: SessionManager,
    val remoteSource: ApiClient,
    val dataCache: FolderCache
) : BaseViewModel() {

    /**
     * Until something sets this to true, prefetchTabs returns without touching any tab.
     */
    var tabsReady = false
    var pendingJob: Job? = null
    var searchJob: Job? = null

    val user: LibUser? = savedStateHandle["user"]
    val eventChannel = Channel<Any>(Channel.BUFFERED)
    /**
     * Compared against the source's columnCount in refresh; a mismatch rebuilds every tab from the
     * defaults.
     */
    var selectedFolderId: Int = SourceLookup.defaultSource.columnCount
    /**
     * A skip-list map keeps keys ascending, so tabs.values lists tab 0 first and then folders by
     * id; the position arithmetic in updateTabVisibility and prefetchTabs relies on that order.
     */
    val tabs = ConcurrentSkipListMap<Int, FolderBookmarksViewModel>()

    @Suppress("UNCHECKED_CAST")
    val folders = MutableStateFlow<List<Folder>?>(ContentHelper.getFolders(selectedFolderId) as List<Folder>)
    val tabCounts = PendingLiveData<HashMap<Int, Pair<String, Int>>?>()
    val searchQuery = PendingLiveData<String>()

    var selectedTab = 1

    /** The fields the bookmarks can be sorted by, in the sort sheet's order. */
    val lazyState = lazy(SortOptionsProvider)

    /**
     * The tabs are filled in a separate sorted map and swapped in with clear and putAll, then
     * refresh(false) starts the first remote load without the tab visibility pass.
     */
    init {
        /**
         * Pre-create all the tabs
         */
        val newTabs = sortedMapOf<Int, FolderBookmarksViewModel>()
        newTabs[0] = FolderBookmarksViewModel(this, 0)
        for (folder in folders.value!!) {
            newTabs[folder.id] = FolderBookmarksViewModel(this, folder.id)
        }
        tabs.clear()
        tabs.putAll(newTabs)
        refresh(false)
    }

    /**
     * Example: sortBy "name", status 2 and query "ab" give "&status=2&sort_by=name&sort_type="
     * plus the order's key; the query is URL-encoded as UTF-8 and appended only from three
     * characters on, so "abc" adds "&q=abc".
     */
    fun buildQueryString(sortBy: String, sortOrder: SortOrder, status: Int) = buildString {
        append("&status=$status")
        append("&sort_by=").append(sortBy)
        append("&sort_type=").append(sortOrder.key)
        searchQuery.value?.let { query ->
            if (query.length >= 3) {
                append("&q=").append(URLEncoder.encode(query, "UTF-8"))
            }
        }
    }

    suspend fun loadFolders(updateTabs: Boolean) {
        runCatching {
            val siteId = SourceLookup.defaultSource.apiSlug
            val remoteSource = remoteSource.pageApi

            // Use user's or (for current user) authorized user's id as profile id
            val userId = user?.id ?: authManager.authUser?.id
            val result = remoteSource.fetchFolders(siteId, userId)
            if (result != null) {
                // Keeps folders whose mediaIds contain the site slug read as a number, and every
                // folder that has no mediaIds list.
                val targetFolders = result.filter { it.mediaIds?.contains(siteId.toIntOrNull()) ?: true }
                var hasChanges = false
                val tabCounts = HashMap<Int, Pair<String, Int>>()
                val immutableFolders = folders.value
                // Tab 0's count is the sum of order over all kept folders, while each folder tab
                // gets its own name and order.
                tabCounts[0] = "Все" to targetFolders.sumOf { it.order }
                for ((i, folder) in targetFolders.withIndex()) {
                    if (folder.id !in tabs) {
                        addTab(folder.id)
                    }
                    val oldFolder = immutableFolders?.getOrNull(i)
                    // The comparison is by position: a new folder, a different id or a changed
                    // order at index i marks the list as changed.
                    if (oldFolder == null || oldFolder.id != folder.id || oldFolder.order != folder.order) {
                        hasChanges = true
                    }
                    // The matching old Folder object is updated in place, so the current list
                    // carries the new order even when it is not replaced.
                    immutableFolders?.firstOrNull { it.id == folder.id }?.order = folder.order
                    tabCounts[folder.id] = folder.name to folder.order
                }
                this.tabCounts.postValue(tabCounts)
                if (hasChanges) {
                    folders.value = targetFolders
                }
            }
        }.onFailure {
            // Only an ApiException sends its toast to eventChannel; every failure is printed, and
            // the visibility pass below still runs.
            if (it is ApiException) {
                eventChannel.send(it.toast)
            }
            it.printStackTrace()
        }
        if (updateTabs) {
            updateTabVisibility()
        }
    }

    fun addTab(folderId: Int) {
        tabs[folderId] = FolderBookmarksViewModel(this, folderId)
    }

    fun isCurrentUser(): Boolean {
        // With no user passed in, the screen shows the signed-in user's own folders, so it counts
        // as the current user.
        val localUser = user ?: return true
        return authManager.authUser.let { it != null && it.id == localUser.id }
    }

    fun updateTabVisibility() {
        val opened = tabs[selectedTab]
        // Example: with tabs 0, 5, 7, 9 and selectedTab 7, index is 2, so positions 1 to 3 are
        // reset and position 0 only gets hasNextPage set. If selectedTab has no tab, index is null
        // and every tab is reset.
        val index = tabs.values.indexOf(opened).takeIf { it != -1 }
        val placeholders = 1
        tabs.values.forEachIndexed { position, tab ->
            if (index != null) {
                if (position !in (index - placeholders)..(index + placeholders)) {
                    tab.hasNextPage = true
                } else {
                    tab.reset(true)
                }
            } else {
                tab.reset(true)
            }
        }
    }

    fun refresh(updateTabs: Boolean): Job {
        val folderId = selectedFolderId
        // The first call from init skips this, because selectedFolderId starts at the source's
        // content type. Afterwards it rebuilds the tabs from the defaults when that type changed.
        if (folderId != SourceLookup.defaultSource.columnCount) {
            tabs.clear()
            @Suppress("UNCHECKED_CAST")
            val folders = ContentHelper.getFolders(SourceLookup.defaultSource.columnCount) as List<Folder>
            addTab(0)
            for (folder in folders) {
                addTab(folder.id)
            }
            this.folders.value = folders
            selectedFolderId = SourceLookup.defaultSource.columnCount
        }
        return if (updateTabs) {
            launchWithLoadingState(this, Dispatchers.Default) {
                loadFolders(updateTabs)
            }
        } else {
            launchIn(Dispatchers.Default) {
                loadFolders(updateTabs)
            }
        }
    }

    fun prefetchTabs(tabId: Int) {
        if (!tabsReady) {
            return
        }
        val data = tabs.values.toList()
        val pos = data.indexOf(tabs[tabId])
        if (pos != -1) {
            // The range covers pos - 1, pos and pos + 1, and getOrNull drops indexes past either
            // end; only flagged tabs are reset, and clearing the flag keeps each from being reset
            // twice.
            for (i in pos - 1 until pos + 2) {
                data.getOrNull(i)?.takeIf { it.hasNextPage }?.let {
                    it.reset(true)
                    it.hasNextPage = false
                }
            }
        }
    }

    fun setSearchQuery(query: String) {
        // An unchanged query does nothing; a new one cancels the pending search job so only the
        // latest query's folder load continues.
        if (searchQuery.value != query) {
            searchJob?.cancel()
            searchJob = launchIn(Dispatchers.Main) {
                searchQuery.setValue(query)
                loadFolders(true)
            }
        }
    }

    fun getTabFolders(tab: Int): MutableStateFlow<List<Folder>?>? {
        // Null when no tab exists for that key.
        return tabs[tab]?.store?.folders
    }

    /** Creates folder [title]; [onSuccess] gets the folder, [onError] the server's toast. */
    fun createFolder(title: String, loading: MutableLiveData<Boolean>, onSuccess: ((Any?) -> Any?)?, onError: ((Any?) -> Any?)?): Job =
        launchWithLoading(this, loading, Dispatchers.Default) {
            folderLoadAction(title, { onSuccess?.invoke(it) }, { onError?.invoke(it) })
        }

    /** Renames folder [folderId] and sets its options and [color]; [onResult] gets the saved folder. */
    fun updateFolder(folderId: Int, name: String, isPublic: Boolean, notify: Boolean, color: Int, loading: MutableLiveData<Boolean>, onResult: ((Any?) -> Unit)?): Job =
        launchWithLoading(this, loading, Dispatchers.Default) {
            FolderUpdater(this@FoldersViewModel, folderId, name, isPublic, notify, color) { onResult?.invoke(it) }.update()
        }

    /** Deletes folder [folderId], its bookmarks going to folder [moveTo] (-1: deleted with it), while [loading] holds true. */
    fun deleteFolder(folderId: Int, moveTo: Int, loading: MutableLiveData<Boolean>): Job =
        launchWithLoading(this, loading, Dispatchers.Default) { folderMoveAction(folderId, moveTo) }

    /** Saves [folders] in their order. */
    fun batchDelete(folders: List<Folder>, loading: MutableLiveData<Boolean>): Job =
        launchWithLoading(this, loading, Dispatchers.Default) { folderBatchDeleteAction(folders) }

    /** Moves [media] into the folder of [result], or deletes its [bookmark] when [result] is null. */
    fun insertBookmark(media: Media, result: Bookmark?, bookmark: Bookmark?): Job =
        launchIn(Dispatchers.Default) { bookmarkSaveAction(media, result, Ref.ObjectRef(), this@FoldersViewModel, bookmark) }

    /** Reloads the folders' counts, or the folders themselves with [refreshFolders]. */
    fun launchTotalCount(refreshFolders: Boolean = false): Job =
        launchIn(Dispatchers.Default) { CountsRefresher(this@FoldersViewModel, refreshFolders).refreshCounts() }
}
