/*
 * Runs one of several unrelated jobs chosen by the integer kind. Kind 0 either wipes cached
 * profile files or completes a token and chains a follow-up task. Kinds 1 and 2 hand off to
 * profile callbacks or a request handler. Kinds 3 to 11 write or delete rows inside a database
 * transaction, and kind 12 and every unlisted kind read grouped query results in two cursor
 * passes. Kinds 13 to 15 read measurement values, the last only under consent checks. Each branch
 * casts target and argument to the types it expects, so a caller must pair each kind with matching
 * objects.
 */
package app.dispatch

import background.DataBlob
import background.RecyclerUtils
import background.SyncSettings
import collection.GroupMap
import com.Kifork
import com.google.android.gms.measurement.internal.zzak
import com.google.android.gms.measurement.internal.zzp
import com.google.android.gms.tasks.Task
import core.UnitValue
import app.db.dao.FilterDao
import app.db.dao.ReportSyncRepository
import app.db.dao.ResourceHolder
import app.db.dao.SharedDeleteStatement
import db.CoroutineContextHolder
import db.SqlQuery
import entries.EntryLoader
import app.runtime.GenericHolder
import entries.ItemState
import filter.FilterEntity
import filter.FilterGroupEntity
import filter.FilterGroupWithFilters
import filter.IndexedFilter
import app.network2.ApiHelper
import measurement.ConsentSettings
import measurement.ConsentType
import measurement.Measurement
import measurement.MeasurementProxy
import app.model.ExtensionInfo
import app.model.FolderDraft
import app.model.ServerConfig
import app.model.UserProfile
import observer.ObserverRequest
import storage.FileArrays
import storage.FileRemover
import tasks.ContinueItem
import util.Equality
import java.io.File
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.Executor

/**
 * Runs one of several jobs, picked by [kind], on [target] with [argument].
 */
class DispatchCallable(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?,
) : Callable<Any?> {
    /**
     * The branch for kind is chosen on every call, and the casts happen inside that branch, so a
     * mismatched target or argument fails there with a ClassCastException, or a
     * NullPointerException where null is cast to a non-null type.
     */
    override fun call(): Any? {
        when (kind) {
            // Kind 0 needs a non-null Boolean argument. False empties the cache and storage
            // directories and clears the data store. True completes the held token and chains a
            // follow-up on the primary task.
            0 -> {
                val enabled = argument as Boolean
                val collector = target as ApiHelper
                if (!enabled) {
                    if (Kifork.isEnabled()) {
                        Kifork.isEnabled()
                    }
                    // Only cache files accepted by the shared file filter are deleted, and each
                    // delete result is ignored, so a file that cannot be removed is silently kept.
                    val callbacks = collector.secondary as ProfileCallbacks
                    val fileFilter = ProfileCallbacks.fileFilter
                    for (file in FileArrays.toFileList((callbacks.cacheHolder.cache as File).listFiles(fileFilter)) as List<File>) {
                        file.delete()
                    }
                    val callbacks2 = collector.secondary as ProfileCallbacks
                    val paths = (callbacks2.fileHolder.fileManager as FileRemover).paths
                    // All three directories under the file manager's paths are emptied the same
                    // way, after the filtered cache pass above.
                    FileRemover.removeAll(FileArrays.toFileList((paths.cacheDir as File).listFiles()))
                    FileRemover.removeAll(FileArrays.toFileList((paths.dataDir as File).listFiles()))
                    FileRemover.removeAll(FileArrays.toFileList((paths.tempDir as File).listFiles()))
                    // The data store is cleared only after the files are gone, and the disabled
                    // path then returns without touching the token or the executor.
                    callbacks2.dataStore.clear(null)
                    return RecyclerUtils.forResult(null)
                }
                if (Kifork.isEnabled()) {
                    Kifork.isEnabled()
                }
                val callbacks4 = collector.secondary as ProfileCallbacks
                val drainer = callbacks4.clickBinder
                if (!enabled) {
                    throw IllegalStateException("An invalid data collection token was used.")
                }
                // The token is completed before the follow-up is attached, so whatever waits on it
                // is released even if building the chain later throws.
                val continueItem = drainer.tokenHolder as ContinueItem
                continueItem.complete(null)
                val callbacks5 = collector.secondary as ProfileCallbacks
                // The same executor goes both into the GenericHolder continuation and into the
                // call on the primary task, so the follow-up runs on that executor.
                val executor = callbacks5.executorHolder.executor as Executor
                val task2 = collector.primary as Task<Any?>
                val some = GenericHolder(this, 2, executor)
                return task2.g(executor, some)
            }
            // Kind 1 forwards the message, which may be null, with the flag set to false, and
            // always returns null.
            1 -> {
                val callbacks = target as ProfileCallbacks
                val message = argument as String?
                ProfileCallbacks.process(callbacks, message, false)
                return null
            }
            // Kind 2 returns whatever the request handler produces for the given request.
            2 -> {
                val query = argument as ObserverRequest?
                return RequestHandler.handle(target as RequestHandler, query)
            }
            // Kinds 3 to 6 share one pattern. A single DAO insert runs inside a transaction, and
            // setTransactionSuccessful is reached only if the insert returns. The endTransaction
            // in finally then commits, while a thrown insert skips the success mark, so
            // endTransaction rolls it back.
            3 -> {
                val profile = argument as FolderDraft?
                val repo = target as ReportSyncRepository
                val dbHelper = repo.holder
                dbHelper.beginTransaction()
                try {
                    repo.userStateDao.insert(profile)
                    dbHelper.setTransactionSuccessful()
                    // A Unit value is returned rather than null, so callers can tell a finished
                    // write from kinds that return nothing.
                    return UnitValue.INSTANCE
                } finally {
                    dbHelper.endTransaction()
                }
            }
            // Same transaction pattern as kind 3, writing a UserProfile through dao3.
            4 -> {
                val profile = argument as UserProfile?
                val repo = target as ReportSyncRepository
                val dbHelper = repo.holder
                dbHelper.beginTransaction()
                try {
                    repo.dao3.insert(profile)
                    dbHelper.setTransactionSuccessful()
                    return UnitValue.INSTANCE
                } finally {
                    dbHelper.endTransaction()
                }
            }
            // Same transaction pattern, writing a ServerConfig through the image server DAO.
            5 -> {
                val report = argument as ServerConfig?
                val repo = target as ReportSyncRepository
                val dbHelper = repo.holder
                dbHelper.beginTransaction()
                try {
                    repo.imageServerDao.insert(report)
                    dbHelper.setTransactionSuccessful()
                    return UnitValue.INSTANCE
                } finally {
                    dbHelper.endTransaction()
                }
            }
            // Same transaction pattern, writing an ExtensionInfo through the report type DAO.
            6 -> {
                val report = argument as ExtensionInfo?
                val repo = target as ReportSyncRepository
                val dbHelper = repo.holder
                dbHelper.beginTransaction()
                try {
                    repo.reportTypeDao.insert(report)
                    dbHelper.setTransactionSuccessful()
                    return UnitValue.INSTANCE
                } finally {
                    dbHelper.endTransaction()
                }
            }
            // Kind 7 runs a pooled one-parameter update or delete statement. For example, name "x"
            // binds "x" at index 1, and a null name binds SQL NULL instead.
            7 -> {
                val name = argument as String?
                val repo = target as ReportSyncRepository
                val dbHelper = repo.statementPool
                val dbHelper2 = repo.holder
                val acquired = dbHelper.acquire()
                if (name != null) {
                    acquired.bindString(1, name)
                } else {
                    acquired.bindNull(1)
                }
                // The outer try returns the statement to the pool on every exit. The inner try
                // ends the transaction first, so the commit or rollback always happens before the
                // release.
                try {
                    dbHelper2.beginTransaction()
                    try {
                        acquired.executeUpdateDelete()
                        dbHelper2.setTransactionSuccessful()
                        return UnitValue.INSTANCE
                    } finally {
                        dbHelper2.endTransaction()
                    }
                } finally {
                    dbHelper.release(acquired)
                }
            }
            // Kind 8 repeats kind 7 on a ResourceHolder, whose pool and holder must actually be a
            // SharedDeleteStatement and a CoroutineContextHolder.
            8 -> {
                val name = argument as String?
                val repo = target as ResourceHolder
                val dbHelper = repo.pool as SharedDeleteStatement
                val dbHelper2 = repo.holder as CoroutineContextHolder
                val acquired = dbHelper.acquire()
                if (name != null) {
                    acquired.bindString(1, name)
                } else {
                    acquired.bindNull(1)
                }
                try {
                    dbHelper2.beginTransaction()
                    try {
                        acquired.executeUpdateDelete()
                        dbHelper2.setTransactionSuccessful()
                        return UnitValue.INSTANCE
                    } finally {
                        dbHelper2.endTransaction()
                    }
                } finally {
                    dbHelper.release(acquired)
                }
            }
            // Kind 9 inserts the whole array in one transaction, so either every filter is written
            // or none is. The array is passed through as given, even if it is null.
            9 -> {
                val filters = argument as Array<FilterEntity>?
                val dao = target as FilterDao
                val dbHelper = dao.database
                dbHelper.beginTransaction()
                try {
                    dao.filterQuery.insertAll(filters)
                    dbHelper.setTransactionSuccessful()
                    return UnitValue.INSTANCE
                } finally {
                    dbHelper.endTransaction()
                }
            }
            // Kind 10 does the same all-or-nothing bulk insert for filter groups.
            10 -> {
                val groups = argument as Array<FilterGroupEntity>?
                val dao = target as FilterDao
                val dbHelper = dao.database
                dbHelper.beginTransaction()
                try {
                    dao.insertAdapter.insertAll(groups)
                    dbHelper.setTransactionSuccessful()
                    return UnitValue.INSTANCE
                } finally {
                    dbHelper.endTransaction()
                }
            }
            // Kind 11 binds one filter to a pooled insert statement and returns the row id from
            // executeInsert, which is -1 when the insert fails without throwing.
            11 -> {
                val indexed = argument as IndexedFilter?
                val dao = target as FilterDao
                // The id is declared outside the inner try so it survives the statement release
                // and can be returned after the success mark.
                var insertedId: Long? = null
                val dbHelper = dao.database
                dbHelper.beginTransaction()
                try {
                    val stack = dao.deleteAdapter
                    val acquired = stack.acquire()
                    try {
                        stack.bind(acquired, indexed)
                        insertedId = acquired.executeInsert()
                    } finally {
                        stack.release(acquired)
                    }
                    dbHelper.setTransactionSuccessful()
                    return insertedId
                } finally {
                    dbHelper.endTransaction()
                }
            }
            // Kind 12 builds groups with their filters in two passes over the same cursor. The
            // lists are collected by tag first, then filled by the DAO, then attached to the
            // groups.
            12 -> {
                val query = argument as SqlQuery
                val dao = target as FilterDao
                var groups: ArrayList<FilterGroupWithFilters>? = null
                val dbHelper = dao.database
                dbHelper.beginTransaction()
                try {
                    val cursor = androidx.room.util.query(dbHelper, query, true)
                    try {
                        // Each named column is looked up before any row is read, so a result set
                        // missing tag, title, type or writeTime throws immediately.
                        val tagIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "tag")
                        val titleIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "title")
                        val typeIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "type")
                        val writeTimeIndex = androidx.room.util.getColumnIndexOrThrow(cursor, "writeTime")
                        // Maps each distinct non-null tag to the single list that every row with
                        // that tag will share.
                        val indexMap = GroupMap<String, ArrayList<IndexedFilter>>()
                        // First pass: one empty list per distinct tag, filled by the DAO.
                        while (cursor.moveToNext()) {
                            // Rows with a null tag get no map entry here and are handled
                            // separately in the second pass.
                            val key = (if (!cursor.isNull(tagIndex)) cursor.getString(tagIndex) else null)
                            if (key != null && !indexMap.containsKey(key)) {
                                indexMap.put(key, ArrayList())
                            }
                        }
                        // Rewinds to before the first row. Without this, the second loop's
                        // moveToNext would fail at once and the result would be empty.
                        cursor.moveToPosition(-1)
                        // Must run between the passes so the lists are filled before any group is
                        // built around them.
                        dao.loadFilters(indexMap)
                        // The row count sizes the list, one group per row.
                        groups = ArrayList(cursor.count)
                        while (cursor.moveToNext()) {
                            val key = (if (!cursor.isNull(tagIndex)) cursor.getString(tagIndex) else null)
                            val title = (if (!cursor.isNull(titleIndex)) cursor.getString(titleIndex) else null)
                            val rawType = (if (!cursor.isNull(typeIndex)) cursor.getString(typeIndex) else null)
                            val filterType = rawType
                            val writeTime = cursor.getLong(writeTimeIndex)
                            val filterGroupEntity = FilterGroupEntity(writeTime, key, title, filterType)
                            val grpTag = (if (!cursor.isNull(tagIndex)) cursor.getString(tagIndex) else null)
                            // A non-null tag gets the map's list, so two rows tagged "a" share one
                            // list object. A null tag gets a fresh empty list of its own.
                            val filterList = if (grpTag != null) indexMap.getOrDefault(grpTag, null) else ArrayList()
                            val item = FilterGroupWithFilters()
                            item.group = filterGroupEntity
                            item.filters = filterList
                            groups.add(item)
                        }
                        dbHelper.setTransactionSuccessful()
                        return groups
                    } finally {
                        // The cursor is closed and the query released on every exit, so the
                        // SqlQuery given to kind 12 must not be reused afterwards.
                        cursor.close()
                        query.release()
                    }
                } finally {
                    dbHelper.endTransaction()
                }
            }
            // Kind 13 fails fast if the service is not initialized. It then builds from the
            // entry's b value and wraps the result in zzak.
            13 -> {
                val appMeasurement = target as MeasurementProxy
                appMeasurement.service.checkInitialized()
                val settingsEntry = (argument as zzp).b
                val appId = appMeasurement.service.buildBundle(settingsEntry)
                return zzak(appId)
            }
            // Kind 14 checks the service and its store before looking up the user property for the
            // key, which may be null.
            14 -> {
                val appMeasurement = target as MeasurementProxy
                appMeasurement.service.checkInitialized()
                val measurement = appMeasurement.service.store
                Measurement.checkNotNull(measurement)
                val key = argument as String?
                val globalMap = measurement.getUserProperty(key)
                return globalMap
            }
            15 -> {
                val settingsEntry = argument as zzp
                val packageName = settingsEntry.b
                // An empty package name throws here, before any stored consent is read.
                Equality.checkNotEmpty(packageName)
                val measurement = target as Measurement
                val lastStoredConsent = measurement.getConsent(packageName)
                val type = ConsentType.ANALYTICS_STORAGE
                // Both the stored consent and the consent built from the entry must allow
                // analytics storage. For example, if the stored consent allows it but the entry's
                // value does not, control falls through to the warning and null is returned.
                val isGranted = lastStoredConsent.isAllowed(type)
                if (isGranted) {
                    val storedConsent = ConsentSettings.fromValue(100, settingsEntry.w)
                    val isGranted2 = storedConsent.isAllowed(type)
                    if (isGranted2) {
                        val config = measurement.getAppInfo(settingsEntry)
                        val instanceId = config.getAppInstanceId()
                        return instanceId
                    }
                }
                // Every denial path ends here: the warning is logged and null is returned instead
                // of an id.
                val hProvider = measurement.getLogger()
                hProvider.warnings.log("Analytics storage consent denied. Returning null app instance id")
                return null
            }
            else -> {
                // Every kind not matched above, including 16, lands here. Columns are read by
                // position, so the query must return them in the fixed order below. The query is
                // not released in this branch.
                val query = argument as SqlQuery
                val helper = target as EntryLoader
                var items: ArrayList<ItemState>? = null
                val dbHelper = helper.holder
                dbHelper.beginTransaction()
                try {
                    val cursor = androidx.room.util.query(dbHelper, query, true)
                    try {
                        // Both maps are keyed by column 0, so each row's key gets one empty sync
                        // list and one empty playlist list.
                        val syncMap = HashMap<String, ArrayList<Any>>()
                        val playlistMap = HashMap<String, ArrayList<Any>>()
                        while (cursor.moveToNext()) {
                            val categoryId = cursor.getString(0)
                            var list = syncMap[categoryId]
                            if (list == null) {
                                list = ArrayList()
                                syncMap[categoryId] = list
                            }
                            val playlistId = cursor.getString(0)
                            var plist = playlistMap[playlistId]
                            if (plist == null) {
                                plist = ArrayList()
                                playlistMap[playlistId] = plist
                            }
                        }
                        // Rewinds to before the first row so the build loop sees every row again
                        // after the loaders run.
                        cursor.moveToPosition(-1)
                        // Both loaders must fill the lists before the second pass, which attaches
                        // them to the items by reference.
                        helper.loadSyncRecords(syncMap)
                        helper.loadPlaylistRecords(playlistMap)
                        items = ArrayList(cursor.count)
                        while (cursor.moveToNext()) {
                            val nIndexId = if (cursor.isNull(0)) null else cursor.getString(0)
                            // The constructor order differs from the column order: state comes
                            // from column 1, the constraint fields from columns 5 to 12, and the
                            // timing fields from 13 onward.
                            val newState = androidx.work.impl.model.WorkTypeConverters.intToState(cursor.getInt(1))
                            val progressData = DataBlob.fromBytes(if (cursor.isNull(2)) null else cursor.getBlob(2))
                            val quota = cursor.getInt(3)
                            val localQuota = cursor.getInt(4)
                            val lastModified = cursor.getLong(13)
                            val lastExecutionAt = cursor.getLong(14)
                            val statusTime = cursor.getLong(15)
                            val lastError = androidx.work.impl.model.WorkTypeConverters.intToBackoffPolicy(cursor.getInt(16))
                            val nextRun = cursor.getLong(17)
                            val lastDirectoryLoadAt = cursor.getLong(18)
                            val wifiSyncState = cursor.getInt(19)
                            val syncPeriodicity = cursor.getLong(20)
                            val catalogStatus = cursor.getInt(21)
                            val uploadType = androidx.work.impl.model.WorkTypeConverters.intToNetworkType(cursor.getInt(5))
                            val requireCharging = cursor.getInt(6) != 0
                            val requireDeviceIdle = cursor.getInt(7) != 0
                            val requireBatteryNotLow = cursor.getInt(8) != 0
                            val requireStorageNotLow = cursor.getInt(9) != 0
                            val minimumInterval = cursor.getLong(10)
                            val flexInterval = cursor.getLong(11)
                            val triggersBlob = if (cursor.isNull(12)) null else cursor.getBlob(12)
                            // A null triggers blob is converted as an empty byte array, not passed
                            // as null.
                            val triggers = androidx.work.impl.model.WorkTypeConverters.byteArrayToSetOfTriggers(triggersBlob ?: ByteArray(0))
                            val uploadSettings = SyncSettings(uploadType, requireCharging, requireDeviceIdle, requireBatteryNotLow, requireStorageNotLow, minimumInterval, flexInterval, triggers)
                            // A key missing from the map gets a fresh empty list, so each item has
                            // non-null record lists.
                            val syncRecords = syncMap[cursor.getString(0)] ?: ArrayList<Any>()
                            val playlistRecords = playlistMap[cursor.getString(0)] ?: ArrayList<Any>()
                            val item = ItemState(nIndexId, newState, progressData, lastModified, lastExecutionAt, statusTime, uploadSettings, quota, lastError, nextRun, lastDirectoryLoadAt, wifiSyncState, localQuota, syncPeriodicity, catalogStatus, syncRecords, playlistRecords)
                            items.add(item)
                        }
                        dbHelper.setTransactionSuccessful()
                    } finally {
                        cursor.close()
                    }
                    // The items are returned after the cursor is closed but before the transaction
                    // ends, so the finally block commits only after the list is complete.
                    return items
                } finally {
                    dbHelper.endTransaction()
                }
            }
        }
    }

    // Kind 16 holds a query that is only released once this object is collected.
    fun finalize() {
        // Only kind 16 releases its query here. Every other kind does nothing, and kind 12 has
        // already released its query in call.
        when (kind) {
            16 -> {
                val query = argument as SqlQuery
                query.release()
            }
        }
    }
}
