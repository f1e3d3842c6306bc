/*
 * Room database implementation that names twelve tables for change tracking and clearing, builds
 * the SQLite open helper from a schema delegate and two schema hashes, and creates six DAO objects
 * lazily. Each DAO accessor uses double-checked locking on this instance with a volatile field.
 * Concurrent first calls therefore build one object, and later calls skip the lock. No
 * auto-migrations or migration specs are declared, and the type converter map records an empty
 * list for every DAO class.
 */
package ru.zenvavo.client.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.db.dao.CrashReporter
import app.db.dao.DownloadQueueDao
import app.db.dao.FilterDao
import app.db.dao.ReportSyncRepository
import app.db.dao.RequestBuilder
import app.db.dao.ResourceHolder
import dbschema.SchemaDelegate
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

class LibDatabase_Impl : LibDatabase() {
    /**
     * Field names do not match their types; each accessor below fills the field of its own name,
     * for example userStateDao() stores a ReportSyncRepository.
     */
    @JvmField @Volatile var searchDao: CrashReporter? = null
    @JvmField @Volatile var userStateDao: ReportSyncRepository? = null
    @JvmField @Volatile var filterDao: FilterDao? = null
    @JvmField @Volatile var downloadQueueDao: RequestBuilder? = null
    @JvmField @Volatile var folderDao: DownloadQueueDao? = null
    @JvmField @Volatile var historyDao: ResourceHolder? = null

    override fun createInvalidationTracker(): InvalidationTracker {
        // The two empty maps mean no shadow tables and no views; observers are notified for the
        // twelve listed tables only.
        return InvalidationTracker(this, HashMap<String, String>(0), HashMap<String, Set<String>>(0), "search", "filters_groups", "filters", "junction_group_filters",
            "user_state", "image_servers", "report_types", "manga_history", "folders", "download_queue", "manga_download_queue",
            "chapter_download_queue")
    }

    /**
     * Deletes all rows from the same twelve tables the tracker watches, so a new table has to be
     * added to both lists.
     */
    override fun clearAllTables() = performClear(false, "search", "filters_groups", "filters", "junction_group_filters",
        "user_state", "image_servers", "report_types", "manga_history", "folders", "download_queue", "manga_download_queue",
        "chapter_download_queue")

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Room checks these identity hashes against the opened database, so a schema change
        // without new hashes makes opening fail.
        val callback = RoomOpenHelper(config, SchemaDelegate(this), "46e950628e177c9bc777f64dbf59c123", "91732b598a9c47143c5ee0687823fa34")
        val context = config.context
        // The two false flags are useNoBackupDirectory and allowDataLossOnRecovery.
        val helperConfig = SupportSQLiteOpenHelper.Configuration(context, config.name, callback, false, false)
        // The !! throws if the configuration carries no helper factory.
        return config.sqliteOpenHelperFactory!!.create(helperConfig)
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = ArrayList()

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = HashSet()

    /**
     * Each DAO class maps to an empty list, so Room expects no supplied type converters for any of
     * them.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val map = HashMap<Class<*>, List<Class<*>>>()
        map[CrashReporter::class.java] = Collections.emptyList()
        map[FilterDao::class.java] = Collections.emptyList()
        map[ReportSyncRepository::class.java] = Collections.emptyList()
        map[RequestBuilder::class.java] = Collections.emptyList()
        map[DownloadQueueDao::class.java] = Collections.emptyList()
        map[ResourceHolder::class.java] = Collections.emptyList()
        return map
    }

    override fun userStateDao(): ReportSyncRepository {
        // Fast path without the lock once the DAO exists; the volatile field makes an instance
        // built on another thread visible here.
        if (userStateDao != null) return userStateDao!!

        synchronized(this) {
            // Checked again inside the lock, so two threads that both saw null still create only
            // one instance.
            if (userStateDao == null) {
                userStateDao = ReportSyncRepository(this)
            }
            return userStateDao!!
        }
    }

    /**
     * Same double-checked pattern as userStateDao; here the folderDao field holds a
     * DownloadQueueDao.
     */
    override fun folderDao(): DownloadQueueDao {
        if (folderDao != null) return folderDao!!

        synchronized(this) {
            if (folderDao == null) {
                folderDao = DownloadQueueDao(this)
            }
            return folderDao!!
        }
    }

    override fun historyDao(): ResourceHolder {
        if (historyDao != null) return historyDao!!

        synchronized(this) {
            if (historyDao == null) {
                historyDao = ResourceHolder(this)
            }
            return historyDao!!
        }
    }

    override fun filterDao(): FilterDao {
        if (filterDao != null) return filterDao!!

        synchronized(this) {
            if (filterDao == null) {
                filterDao = FilterDao(this)
            }
            return filterDao!!
        }
    }

    override fun downloadQueueDao(): RequestBuilder {
        if (downloadQueueDao != null) return downloadQueueDao!!

        synchronized(this) {
            if (downloadQueueDao == null) {
                downloadQueueDao = RequestBuilder(this)
            }
            return downloadQueueDao!!
        }
    }

    override fun searchDao(): CrashReporter {
        if (searchDao != null) return searchDao!!

        synchronized(this) {
            if (searchDao == null) {
                searchDao = CrashReporter(this)
            }
            return searchDao!!
        }
    }
}
