/*
 * One object plays many callback roles. Which role runs depends on the interface method called
 * and, where several roles share a method, on the integer `type`. `target` holds the object the
 * role acts on, and each branch casts it to the type it needs. Activity results go through
 * dispatch, cursors and LogEventStore transactions through apply and execute, refresh requests
 * through run, and task completions through then. The object keeps no state beyond its two
 * constructor fields, so a wrong pairing of type and target fails as a ClassCastException at the
 * first cast.
 */
package app.core

import actions.ActionRunner
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResult
import app.ban.BanListFragment
import app.ban.BanListViewModel
import app.folders.BookmarksFragment
import app.folders.BookmarksFragment2
import ui.search.CatalogFragment
import callbacks.Callback
import app.catalog.CatalogFragmentBase
import app.ui.fragment.CertificateChainBuilder
import app.attachment.CollectionEditFragment
import collections.ui2.CollectionsFragment
import com.Kifork
import androidx.preference.PreferenceManager
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageView
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import commentlist.CommentsAdapter
import commentlist.HeaderItem
import app.comments3.CommentsFragment
import app.downloads.actions.ContainerFragment
import content.ContentCommitter
import cropsettings.TaggedWrapper as WrapperSettings
import app.activity2.DatabaseCallback
import dbhelper.ChipCallback
import app.tls.ChipGroupState
import app.tls.DatabaseConfig
import deferred.TaskStore
import deferred.ValueSource
import app.coroutines.Dispatchers
import app.downloads2.DownloadsFragment
import eventstore.LogEventStore
import eventstore.ValueListener
import executables.Executable
import app.ui.helpers.BackgroundTask
import filters.CatalogFilterProvider
import framework.HelperConfig
import handlers.ClickHandler
import app.keyboard.InputContentProvider
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import jobs.JobLauncher
import app.db.dao.RequestBuilder
import logevents.LogReason
import app.main.UserRefreshJob
import app.activity.PermissionRequester
import app.insets.UserProfileFragment
import app.insets.UserProfileFragment2
import providers.ValueProvider
import reporting.ReportHandler
import reports.ReportWithSessionId
import search.SearchListFragment
import tags.TagsListFragment
import transport.EventContext
import upload.EventSender
import upload.Uploader
import app.listing.UserListFragment
import viewcompat.ContentBuilder
import viewcompat.ContentBuilderLegacy
import viewcompat.ViewCompatHelper
import wrappers.TaggedWrapper

// Moved out of MultiCallback.kt: every role but the swipe-to-refresh of the profile screens (types 2 and 3), the
// reading-status tabs (type 15), the collections list (type 22) and the permission result (type 1, MultiCallback.onActivityResult): the result, cursor, content, task, database and
// Crashlytics callbacks, and the refresh types 4, 7, 11, 12, 14, 16, 17, 21 with the else branch, whose classes are not in
// the build and which no compiled code constructs. They go back into MultiCallback (with its
// interfaces and `run` as onRefresh) when their types come in; this file stays out of the build.
class MultiCallbackPending(@JvmField val type: Int, @JvmField val target: Any?) :
    TaskStore, ClickHandler, Executable, ActionRunner, ChipCallback, ValueProvider, ReportHandler,
    ContentCommitter, Callback, ValueListener {

    /**
     * Type 8 handles an image picked for the crop screen; every other type treats the result as an
     * image chosen for a CollectionEditFragment. Both paths cast result to ActivityResult, so any
     * other kind of result throws.
     */
    override fun dispatch(result: Any?) {
        when (type) {
            // type 1: back in MultiCallback.onActivityResult (PermissionRequester's result)
            8 -> {
                val result0 = result as ActivityResult
                val request = target as RequestBuilder
                val wrapper = request.url as WrapperSettings
                if (result0.resultCode == Activity.RESULT_OK) {
                    val data = result0.data
                    // The URI comes from the returned intent when it has data, and otherwise from
                    // request.body, so an OK result with an empty intent still proceeds when body
                    // holds a Uri.
                    val uri0 = (if (data == null) null else data.data)
                        ?: (request.body as Uri?)
                    val cropActivity = wrapper.value as CropImageActivity
                    // With no URI from either source, the crop activity closes as canceled, the
                    // same outcome as a non-OK result code.
                    if (uri0 == null) {
                        cropActivity.setResult(Activity.RESULT_CANCELED)
                        cropActivity.finish()
                    } else {
                        cropActivity.B = uri0
                        val cropImageView: CropImageView? = cropActivity.D
                        // When the view is null, the URI is still stored but no image load is
                        // started.
                        cropImageView?.setImageUriAsync(uri0)
                    }
                } else {
                    val cropActivity = wrapper.value as CropImageActivity
                    cropActivity.setResult(Activity.RESULT_CANCELED)
                    cropActivity.finish()
                }
            }
            else -> {
                val activityResult = result as ActivityResult
                val fragment = target as CollectionEditFragment
                // A non-OK result leaves the insert position and selection as they were.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val data = activityResult.data?.data
                    // An OK result without a URI resets all three positions to NO_POSITION,
                    // dropping the pending insert.
                    if (data == null) {
                        fragment.insertPosition = androidx.recyclerview.widget.RecyclerView.NO_POSITION
                        fragment.selectionEnd = androidx.recyclerview.widget.RecyclerView.NO_POSITION
                        fragment.selectionStart = androidx.recyclerview.widget.RecyclerView.NO_POSITION
                    } else {
                        val selectionEnd = fragment.selectionEnd
                        val selectionStart = fragment.selectionStart
                        // A selection counts only when both ends are set. For example, start 4 and
                        // end 9 replaces that range with the image, while start 4 with end
                        // NO_POSITION falls back to inserting at insertPosition.
                        if (selectionEnd != androidx.recyclerview.widget.RecyclerView.NO_POSITION && selectionStart != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                            fragment.editText?.replaceImage(data, selectionStart, selectionEnd)
                        } else {
                            fragment.editText?.insertImage(data, fragment.insertPosition)
                        }
                        // Resetting after use means a later result without a fresh selection or
                        // insert position sees NO_POSITION values.
                        fragment.selectionStart = androidx.recyclerview.widget.RecyclerView.NO_POSITION
                        fragment.selectionEnd = androidx.recyclerview.widget.RecyclerView.NO_POSITION
                        fragment.insertPosition = androidx.recyclerview.widget.RecyclerView.NO_POSITION
                    }
                }
            }
        }
    }

    /**
     * Each remaining row is read as an integer count in column 0 and a transport name in column 1,
     * and that many events are recorded as dropped with reason MESSAGE_TOO_OLD. Reading starts
     * from the cursor's current position, the cursor is not closed here, and the method returns
     * null.
     */
    override fun apply(value: Any?): Any? {
        val cursor = value as Cursor
        val store = target as LogEventStore
        while (cursor.moveToNext()) {
            val count = cursor.getInt(0)
            val transportName = cursor.getString(1)
            store.recordLogEventDropped(count.toLong(), LogReason.MESSAGE_TOO_OLD, transportName)
        }
        return null
    }

    /**
     * Wraps keyboard-provided content in a ClipData payload and hands it to the target view. It
     * returns true only when receiveContent returns null, and false early if the permission
     * request throws.
     */
    override fun commitContent(wrapper: TaggedWrapper, flags: Int, bundle: Bundle?): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        var extras = bundle
        // Flag 1 asks for read permission on the content before it is passed on.
        if (sdkInt >= 25 && (flags and 1) != 0) {
            // The permission request and bundle extras apply only on API 25 and above when the
            // flag is set; below that, the content goes on without them.
            try {
                (wrapper.value as InputContentProvider).requestPermission()
            } catch (e: Exception) {
                Kifork.isEnabled()
                return false
            }
            val parcelable = (wrapper.value as InputContentProvider).unwrap() as Parcelable
            // The caller's bundle is copied rather than changed, or a new one is made when none
            // was given, before the unwrapped content info is added to it.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val provider = wrapper.value as InputContentProvider
        val clip = ClipData(provider.getDescription(), ClipData.Item(provider.getContentUri()))
        val builder: ContentBuilder
        // API 31 and above build through TaggedWrapper(clip, 2), while older levels fill a
        // ContentBuilderLegacy with the same clip and source value. Either way the builder gets
        // the same link URI and extras.
        if (sdkInt >= 31) {
            builder = TaggedWrapper(clip, 2)
        } else {
            val legacyBuilder = ContentBuilderLegacy()
            builder = legacyBuilder
            legacyBuilder.clip = clip
            legacyBuilder.source = 2
        }
        builder.setLinkUri(provider.getLinkUri())
        builder.setExtras(extras)
        val content = builder.build()
        return ViewCompatHelper.receiveContent(target as View, content) == null
    }

    /**
     * Most branches dismiss the fragment's notice when it is non-null and call load(false) on its
     * view model. Type 7 reloads the parent bookmarks screen and then clears refreshing, type 16
     * calls refresh(false), and any unlisted type is cast to DownloadsFragment.
     */
    override fun run() {
        when (type) {
            4 -> {
                val fragment = target as BanListFragment
                fragment.notice?.dismiss()
                (fragment.viewModelLazy.value as BanListViewModel).load(false)
            }
            7 -> {
                val fragment = target as BookmarksFragment
                (fragment.requireParentScreen() as BookmarksFragment2).reload()
                fragment.setRefreshing(false)
            }
            11 -> {
                val fragment = target as CommentsFragment
                val viewModel = fragment.getViewModel()
                val items = (fragment.adapterLazy.value as CommentsAdapter).differ.items
                // The first HeaderItem in the adapter's current list supplies the sort order to
                // keep. With no header, for example an empty list, the view model gets sort order
                // 1 before the refresh.
                var header: HeaderItem? = null
                for (item in items) {
                    if (item is HeaderItem) {
                        header = item
                        break
                    }
                }
                viewModel.sortOrder = header?.sortOrder ?: 1
                fragment.refresh(false)
            }
            12 -> {
                val fragment = target as CatalogFragment
                fragment.notice?.dismiss()
                fragment.getViewModel().load(false)
            }
            14 -> {
                val fragment = target as SearchListFragment
                fragment.notice?.dismiss()
                fragment.getViewModel().load(false)
            }
            16 -> {
                val fragment = target as ContainerFragment
                fragment.refresh(false)
            }
            17 -> {
                val fragment = target as UserListFragment
                fragment.notice?.dismiss()
                fragment.getViewModel().load(false)
            }
            21 -> {
                val fragment = target as TagsListFragment
                fragment.notice?.dismiss()
                fragment.getViewModel().load(false)
            }
            else -> {
                val fragment = target as DownloadsFragment
                fragment.getViewModel().reload()
            }
        }
    }

    /**
     * Stores the value from source in the target's delegate; source.get() must yield a
     * ProfileCallbacks, or the cast throws.
     */
    override fun storeTask(source: ValueSource) {
        val callbacks = target as ProfileCallbacks
        if (Kifork.isEnabled()) {
            Kifork.isEnabled()
        }
        val listener = source.get() as ProfileCallbacks
        callbacks.delegate.set(listener)
    }

    override fun handleDragHandleClick(sheetView: View): Boolean {
        return (target as BottomSheetDragHandleView).b()
    }

    /**
     * Each LogEventStore branch runs inside a transaction that is marked successful only after its
     * work finishes. If anything throws, the finally block ends the transaction unmarked and
     * SQLite rolls it back.
     */
    override fun execute(): Any? {
        val self = target
        when (type) {
            24 -> {
                val store = self as LogEventStore
                val encoder = CertificateChainBuilder(5)
                val counters = HashMap<Any?, Any?>()
                val db = store.getDatabase()
                db.beginTransaction()
                try {
                    // All dropped-event rows are read, and readCursor gets the cursor with a
                    // BackgroundTask built on the store, the counters map and the encoder. Its
                    // result is returned unchanged.
                    val query = db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>())
                    val result = LogEventStore.readCursor(query, BackgroundTask(store, counters, encoder, 4))
                    db.setTransactionSuccessful()
                    return result
                } finally {
                    db.endTransaction()
                }
            }
            25 -> {
                val store = self as LogEventStore
                // For example, clock time 1,000,000 and cleanUpAge 600,000 give a cutoff of
                // 400,000, so events with timestamp_ms below 400,000 are counted and then deleted.
                val cutoff = store.clock.getTime() - store.config.cleanUpAge
                val db = store.getDatabase()
                db.beginTransaction()
                try {
                    val args = arrayOf(cutoff.toString())
                    // Counting runs before the delete, in the same transaction and with the same
                    // cutoff argument, so the per-transport counts passed on describe the rows the
                    // delete then removes. The number of deleted rows is returned.
                    LogEventStore.readCursor(
                        db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args),
                        MultiCallback(28, store)
                    )
                    val deleted = db.delete("events", "timestamp_ms < ?", args)
                    db.setTransactionSuccessful()
                    return deleted
                } finally {
                    db.endTransaction()
                }
            }
            26 -> {
                val store = (self as Uploader).store as LogEventStore
                val db = store.getDatabase()
                db.beginTransaction()
                try {
                    // Clearing the dropped-event rows and stamping last_metrics_upload_ms commit
                    // together, so either both take effect or neither does.
                    db.compileStatement("DELETE FROM log_event_dropped").execute()
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=${store.clock.getTime()}").execute()
                    db.setTransactionSuccessful()
                    return null
                } finally {
                    db.endTransaction()
                }
            }
            else -> {
                val sender = self as EventSender
                // For any other type, the store runs LogSdkState(25) in a transaction, and each
                // returned EventContext is scheduled on the sender's scheduler with arguments 1
                // and false.
                for (record in (sender.store as LogEventStore).runInTransaction(LogSdkState(25)) as Iterable<EventContext>) {
                    sender.scheduler.schedule(record, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Builds the helper config for the target context, passing true for both flags. A null or
     * empty database name throws IllegalArgumentException before any config is built.
     */
    override fun create(configuration: ChipGroupState): DatabaseConfig {
        val ctx = target as Context
        val callback = configuration.callback as DatabaseCallback
        val dbName = configuration.name as String?
        if (dbName == null || dbName.isEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return HelperConfig(ctx, dbName, callback, true, true)
    }

    /**
     * The fragment's lazy filter provider is created on first access and returned as-is on later
     * calls; owner is ignored.
     */
    override fun provideValue(owner: Any?): Any? {
        val fragment = target as CatalogFragmentBase
        val provider = fragment.filterProviderLazy.value as CatalogFilterProvider
        return provider
    }

    /**
     * For type 5, when task.f() is true, the report file is deleted, either outcome is logged, and
     * true is returned even if the delete fails. Otherwise false is returned. Every other type
     * counts down the target latch once and returns null.
     */
    override fun then(task: Task<*>): Any? {
        when (type) {
            5 -> {
                val success: Boolean
                if (task.f()) {
                    val report = task.d() as ReportWithSessionId
                    val logger = ProcessInfoHelper.primary
                    logger.logDebug("Crashlytics report successfully enqueued to DataTransport: " + report.sessionId)
                    val file = report.reportFile
                    if (file.delete()) {
                        logger.logDebug("Deleted report file: ${file.path}")
                    } else {
                        logger.logError("Crashlytics could not delete report file: ${file.path}", null)
                    }
                    success = true
                } else {
                    task.c()
                    Kifork.isEnabled()
                    success = false
                }
                return success
            }
            else -> {
                (target as CountDownLatch).countDown()
                return null
            }
        }
    }
}
