package app.core2

import app.bookmarks.BookmarksViewType
import app.comments.CommentsSortType
import app.filter.SortOrder
import app.reader2.ImageServer
import app.reader2.ReadingDirection
import app.reader2.TapMode
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import preference.LongPreference
import prefstore.PreferenceStore

class AppPreferences {

    /**
     * Must be assigned before any property is read, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferenceStore: PreferenceStore

    val bookmarksListOrder
        get() = preferenceStore.getObject("bookmarks_list_by", { SortOrder.valueOf(it) }, SortOrder.DESCENDING)

    val bookmarksViewType
        get() = preferenceStore.getObject("bookmarks_view_type", { BookmarksViewType.valueOf(it) }, BookmarksViewType.LIST)

    val chaptersOrderType
        get() = preferenceStore.getObject("chapters_order_type", { SortOrder.valueOf(it) }, SortOrder.DESCENDING)

    /**
     * getInt takes the default first and the key second.
     */
    val commentsMaxLevel
        get() = preferenceStore.getInt(5, "comments_max_level")

    val commentsSortType
        get() = preferenceStore.getObject("comments_sort_type", { CommentsSortType.valueOf(it) }, CommentsSortType.NEWEST)

    val downloadDir
        get() = preferenceStore.getNullableString("download_dir", null)

    /**
     * Reads the current value once, unlike the neighbouring getters, which return preference
     * objects.
     */
    val downloadOnlyViaWifi: Boolean
        get() = preferenceStore.getBoolean("download_only_via_wifi", false).get()

    val currentlyReading
        get() = preferenceStore.getString("currently_reading", "day")

    fun isSourceHidden(sourceId: String): Boolean {
        // A missing set counts as nothing hidden.
        val set = preferenceStore.getStringSet("hidden_sources").get()
        return set != null && set.contains(sourceId)
    }

    /** Keeps the grid's span count in step with the "cardsCount" preference while the owner is at least created. */
    fun bindCardsCount(manager: GridLayoutManager, lifecycleOwner: LifecycleOwner): Job {
        // The span count at bind time becomes the fallback. For example, with a 3-column grid and
        // cardsCount still 0, the grid stays at 3.
        val spanCount = manager.spanCount
        // A default of 0 means "unset", which the collector turns into the fallback.
        val cardsCount = preferenceStore.getInt(0, "cardsCount").asFlow()
        // Cancelling the returned job stops the binding before the owner is destroyed.
        return lifecycleOwner.lifecycleScope.launch(
            block = LifecycleSpanUpdater(lifecycleOwner, cardsCount, manager, spanCount)
        )
    }

    val readerCommentsDisabled
        get() = preferenceStore.getBoolean("reader_comments_disabled", false)

    val readerCommentsSortType
        get() = preferenceStore.getObject("reader_comments_sort_type", { CommentsSortType.valueOf(it) }, CommentsSortType.NEWEST)

    val readerMode
        get() = preferenceStore.getObject("reader_mode", { ReadingDirection.valueOf(it) }, ReadingDirection.LEFT_TO_RIGHT)

    val readerServer
        get() = preferenceStore.getObject("reader_server", { ImageServer.valueOf(it) }, ImageServer.COMPRESS)

    val readerSwitchMode
        get() = preferenceStore.getObject("reader_switch_mode", { TapMode.valueOf(it) }, TapMode.CLICK_ZONES)

    val theme
        get() = preferenceStore.getInt(2, "theme")

    val expiresIn: LongPreference
        get() {
            // A new LongPreference is built on every access from the store's key flow, shared
            // preferences and coroutine context.
            val store = preferenceStore
            return LongPreference(store.keyFlow, store.sharedPreferences, store.coroutineContext)
        }
}
