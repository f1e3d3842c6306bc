package ru.zenvavo.client.db

import androidx.room.RoomDatabase
import app.db.dao.CrashReporter
import app.db.dao.DownloadQueueDao
import app.db.dao.FilterDao
import app.db.dao.ReportSyncRepository
import app.db.dao.RequestBuilder
import app.db.dao.ResourceHolder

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
}
