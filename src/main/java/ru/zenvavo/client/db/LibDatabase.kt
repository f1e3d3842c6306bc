package ru.zenvavo.client.db

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.db.dao.CrashReporter
import app.db.dao.DownloadQueueDao
import app.db.dao.FilterDao
import app.db.dao.ReportSyncRepository
import app.db.dao.RequestBuilder
import app.db.dao.ResourceHolder
import dbschema.SchemaDelegate

/**
 * The app's Room database; [LibDatabase_Impl] is its generated implementation.
 */
abstract class LibDatabase : RoomDatabase() {
    abstract fun searchDao(): CrashReporter

    abstract fun userStateDao(): ReportSyncRepository

    abstract fun filterDao(): FilterDao

    abstract fun downloadQueueDao(): RequestBuilder

    abstract fun folderDao(): DownloadQueueDao

    abstract fun historyDao(): ResourceHolder

    /** Called by [SchemaDelegate] when the file is opened: starts tracking changes to the tables. */
    internal fun onOpened(db: SupportSQLiteDatabase) = internalInitInvalidationTracker(db)

    /**
     * No earlier schema is known: a migration creates the tables that the older database lacks and
     * leaves the rows it has.
     */
    private class AddMissingTables(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(db: SupportSQLiteDatabase) {
            for (sql in SchemaDelegate.CREATE_TABLES) {
                db.execSQL(sql)
            }
        }
    }

    companion object {
        @JvmField
        val FIRST_MIGRATION: Migration = AddMissingTables(1, 2)

        @JvmField
        val SECOND_MIGRATION: Migration = AddMissingTables(2, 3)
    }
}
