/*
 * Wraps a flow-backed preference store with typed settings for bookmarks, chapters, comments,
 * downloads, the reader, the theme and session expiry. Each accessor builds its handle from a
 * fixed key and default every time it is read. preferenceStore must be assigned before any member
 * is used, since every accessor reads it. Most members return Preference handles that callers can
 * read, set or observe. downloadOnlyViaWifi, isSourceHidden and needsWarning instead read the
 * current value at once, and bindCardsCount feeds the cardsCount flow to LifecycleSpanUpdater so
 * it drives a grid's span count.
 */
package app.core2

import android.content.SharedPreferences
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
import settings.ContentFilters
import com.fredporciuncula.flow.preferences.FlowSharedPreferences as PreferenceStore
import com.fredporciuncula.flow.preferences.Preference

class AppPreferences {

    /**
     * The class never assigns this itself, so any accessor called before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferenceStore: PreferenceStore

    val bookmarksListOrder
        get() = preferenceStore.getEnum("bookmarks_list_by", SortOrder.DESCENDING)

    val bookmarksViewType
        get() = preferenceStore.getEnum("bookmarks_view_type", BookmarksViewType.LIST)

    val chaptersOrderType
        get() = preferenceStore.getEnum("chapters_order_type", SortOrder.DESCENDING)

    val commentsMaxLevel
        get() = preferenceStore.getInt("comments_max_level", 5)

    val commentsSortType
        get() = preferenceStore.getEnum("comments_sort_type", CommentsSortType.NEWEST)

    /**
     * Stays null until a directory is stored, so callers must handle null.
     */
    val downloadDir
        get() = preferenceStore.getNullableString("download_dir", null)

    /**
     * Unlike its neighbours, this returns the value at call time rather than a Preference handle,
     * so it cannot be observed.
     */
    val downloadOnlyViaWifi: Boolean
        get() = preferenceStore.getBoolean("download_only_via_wifi", false).get()

    /** The source chosen at setup (SourceType's name); null until one is chosen. */
    fun selectedSource() = preferenceStore.getNullableString("source", null)

    val currentlyReading
        get() = preferenceStore.getString("currently_reading", "day")

    fun isSourceHidden(sourceId: String): Boolean {
        // A source counts as hidden only on an exact string match with sourceId, and a null set
        // means nothing is hidden.
        val set = preferenceStore.getStringSet("hidden_sources").get()
        return set != null && set.contains(sourceId)
    }

    /** Keeps the grid's span count in step with the "cardsCount" preference while the owner is at least created. */
    fun bindCardsCount(manager: GridLayoutManager, lifecycleOwner: LifecycleOwner): Job {
        // The span count the grid has at bind time becomes the fallback whenever the preference
        // holds less than 2.
        val spanCount = manager.spanCount
        // The default is 0, which is below 2, so an unset preference keeps the grid at its
        // original span count, with a minimum of 1.
        val cardsCount = preferenceStore.getInt("cardsCount", 0).asFlow()
        // The job lives in lifecycleScope, so it ends when the owner is destroyed, and cancelling
        // the returned Job stops it sooner.
        return lifecycleOwner.lifecycleScope.launch(
            block = LifecycleSpanUpdater(lifecycleOwner, cardsCount, manager, spanCount)
        )
    }

    val readerCommentsDisabled
        get() = preferenceStore.getBoolean("reader_comments_disabled", false)

    val readerCommentsSortType
        get() = preferenceStore.getEnum("reader_comments_sort_type", CommentsSortType.NEWEST)

    val readerMode
        get() = preferenceStore.getEnum("reader_mode", ReadingDirection.LEFT_TO_RIGHT)

    val readerServer
        get() = preferenceStore.getEnum("reader_server", ImageServer.COMPRESS)

    val readerSwitchMode
        get() = preferenceStore.getEnum("reader_switch_mode", TapMode.CLICK_ZONES)

    val theme
        get() = preferenceStore.getInt("theme", 2)

    /** Opening an adult title warns first, until the user answers "don't ask again". */
    fun needsWarning(ageRestriction: Int): Boolean =
        ageRestriction >= ContentFilters.ADULT_AGE && preferenceStore.getBoolean("age_warning", true).get()

    /**
     * Reads 0 when nothing has been saved, and SessionManager.storeToken writes it alongside the
     * tokens.
     */
    val expiresIn: Preference<Long>
        get() {
            val store = preferenceStore
            return store.getLong("expires_in", 0L)
        }

    /** The stored values by key, to change (PushTokenCompleteListener forgets the push endpoint). */
    val preferences: PreferenceEditor
        get() = PreferenceEditor(preferenceStore.sharedPreferences.edit())

    /** put stages a value (null removes the key); save writes what was staged. */
    class PreferenceEditor(private val editor: SharedPreferences.Editor) {
        // Returns the same editor so calls can chain, for example put(a, x).put(b, null).save().
        fun put(key: String, value: String?) = apply { editor.putString(key, value) }

        // apply updates memory at once and writes to disk in the background, so a read right after
        // save sees the new value.
        fun save() = editor.apply()
    }
}
