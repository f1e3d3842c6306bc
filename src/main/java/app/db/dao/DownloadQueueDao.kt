/*
 * Provides suspend reads and writes for the chapter and manga download queue tables on one
 * RoomDatabase. Reads bind their arguments into a pooled RoomSQLiteQuery and pass it to
 * DownloadQueueQuery, whose kind number picks the row mapping. Writes run task objects through
 * CoroutinesRoom.execute with the transaction flag set. insertChapter first looks up a stored row
 * and then runs either the same kind 2 write as updateChapter or a kind 0 write. insertChapters
 * wraps each such read-then-write in its own transaction.
 */
package app.db.dao

import android.os.CancellationSignal
import app.reader.progress.DownloadInfo
import app.reader.progress.EpisodeDownload
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.withTransaction

/**
 * DAO untuk mengelola download queue
 */
class DownloadQueueDao(val __db: RoomDatabase) {
    val __insertionAdapterOfEpisodeDownload: InsertionAdapter = InsertionAdapter(__db, 1)

    val __insertionAdapterOfDownloadInfo: InsertionAdapter = InsertionAdapter(__db, 2, false)

    private val replaceAdapterOfDownloadInfo = InsertionAdapter(__db, 2)

    val __deletionAdapterOfEpisodeDownload: DaoHelper = DaoHelper(__db, 0)

    val __deletionAdapterOfDownloadInfo: DaoHelper = DaoHelper(__db, 1)

    val __updateAdapterOfDownloadInfo: DaoHelper = DaoHelper(__db, 2)

    /**
     * These fields are declared without initializers, so each must be assigned in the init block
     * below before construction finishes.
     */
    val __preparedStmtOfDeleteSingleChapterQueue: SharedDeleteStatement

    val __preparedStmtOfDeleteChapterQueue: SharedDeleteStatement

    val __preparedStmtOfDeleteSingleMangaQueue: SharedDeleteStatement

    val __preparedStmtOfDeleteMangaQueue: SharedDeleteStatement

    val __preparedStmtOfClearQueue: SharedDeleteStatement

    /** Sets writeTime of the queued chapter whose id is bound first to the value bound second. */
    @JvmField
    val chapterQueueUpdate: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        // As a SharedSQLiteStatement it is compiled once and then reused, so callers must pair
        // acquire() with release().
        override fun createQuery(): String = "UPDATE chapter_download_queue SET writeTime = ?2 WHERE id = ?1"
    }

    init {
        this.__preparedStmtOfDeleteSingleChapterQueue = SharedDeleteStatement(__db, 7)
        this.__preparedStmtOfDeleteChapterQueue = SharedDeleteStatement(__db, 8)
        this.__preparedStmtOfDeleteSingleMangaQueue = SharedDeleteStatement(__db, 9)
        this.__preparedStmtOfDeleteMangaQueue = SharedDeleteStatement(__db, 10)
        this.__preparedStmtOfClearQueue = SharedDeleteStatement(__db, 6)
    }

    // --- CHAPTER QUEUE OPERATIONS ---

    @Suppress("UNCHECKED_CAST")
    suspend fun getChapterQueueByRootSlug(rootSlug: String?): List<EpisodeDownload> {
        // Rows come back oldest writeTime first, with itemNumber breaking ties. For example,
        // writeTime 5 with item 2 precedes writeTime 5 with item 7, which precedes writeTime 6
        // with item 1.
        val _sql: String = "SELECT * FROM chapter_download_queue WHERE rootSlug = ? ORDER BY writeTime, itemNumber"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        // A null slug binds SQL NULL, and rootSlug = NULL is never true in SQL, so null yields an
        // empty list rather than the rows whose slug is null.
        if (rootSlug == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, rootSlug)
        }
        // The signal lets Room cancel the running query when the calling coroutine is cancelled.
        // The false flag runs the read outside a transaction.
        val _cancellationSignal = CancellationSignal()
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, DownloadQueueQuery(this, _statement, 0)) as List<EpisodeDownload>
    }

    suspend fun getChapterQueueByContent(chapterId: Long, bookId: Long): EpisodeDownload? {
        val _sql: String = "SELECT * FROM chapter_download_queue WHERE contentId = ? AND branchId = ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
        _statement.bindLong(1, chapterId)
        _statement.bindLong(2, bookId)
        val _cancellationSignal = CancellationSignal()
        // Kind 1 returns only the cursor's first row. With no ORDER BY, which of several matching
        // rows comes back is not fixed; when nothing matches, the result is null.
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, DownloadQueueQuery(this, _statement, 1)) as EpisodeDownload?
    }

    suspend fun updateChapter(item: EpisodeDownload) {
        // Kind 2 is also the write insertChapter uses when a matching row is already stored.
        androidx.room.CoroutinesRoom.execute(__db, true, EntryWriteTask(this, item, 2))
    }

    suspend fun deleteChapter(item: EpisodeDownload) {
        androidx.room.CoroutinesRoom.execute(__db, true, EntryWriteTask(this, item, 1))
    }

    // --- MANGA QUEUE OPERATIONS ---

    suspend fun getMangaQueueBySlug(slugUrl: String?): DownloadInfo? {
        val _sql: String = "SELECT * FROM manga_download_queue WHERE slugUrl = ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        if (slugUrl == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, slugUrl)
        }
        val _cancellationSignal = CancellationSignal()
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, DownloadQueueQuery(this, _statement, 3)) as DownloadInfo?
    }

    /** Writes [item]'s row whether or not it is stored already. */
    suspend fun saveDownload(item: DownloadInfo) {
        androidx.room.CoroutinesRoom.execute(__db, true, java.util.concurrent.Callable { replaceAdapterOfDownloadInfo.insert(item) })
    }

    suspend fun insertDownload(item: DownloadInfo) {
        androidx.room.CoroutinesRoom.execute(__db, true, EntryInsertTask(this, item, 0))
    }

    companion object {
        @JvmStatic
        suspend fun clearQueue(dao: DownloadQueueDao) {
            // Each table is cleared in its own transaction, so if the second call throws, the
            // first table stays cleared.
            androidx.room.CoroutinesRoom.execute(dao.__db, true, ClearTableTask(dao, 0))
            androidx.room.CoroutinesRoom.execute(dao.__db, true, ClearTableTask(dao, 1))
        }

        @JvmStatic
        suspend fun deleteManga(dao: DownloadQueueDao, item: DownloadInfo?) {
            // The parameter is nullable, so this check only turns away null, which returns before
            // any database work.
            if (item !is DownloadInfo) {
                return
            }
            androidx.room.CoroutinesRoom.execute(dao.__db, true, KeyDeleteTask(dao, item.slugUrl, 0))
            androidx.room.CoroutinesRoom.execute(dao.__db, true, KeyDeleteTask(dao, item.slugUrl, 1))
        }

        /**
         * Updates the queued chapter if one with the same contentId and branchId exists,
         * carrying over its restored values; inserts it otherwise.
         */
        @JvmStatic
        suspend fun insertChapter(dao: DownloadQueueDao, item: EpisodeDownload) {
            // This lookup runs in the caller's context. It shares a transaction with the write
            // below only when reached through insertChapters.
            val existing = dao.getChapterQueueByContent(item.bookId, item.chapterId)
            if (existing != null) {
                item.parallelChapters = true
                // hashCode is the row's id, so it is carried over exactly.
                item.hashCode = existing.hashCode
                // The existing retryCount is the value kind 1 read from the row's progress column.
                item.retryCount = existing.retryCount.toFloat().toInt()
                androidx.room.CoroutinesRoom.execute(dao.__db, true, EntryWriteTask(dao, item, 2))
                return
            }
            // When no stored match exists, a kind 0 write stores the item as a new row, keeping
            // hashCode and retryCount as the caller set them.
            androidx.room.CoroutinesRoom.execute(dao.__db, true, EntryWriteTask(dao, item, 0))
        }

        @JvmStatic
        suspend fun insertChapters(dao: DownloadQueueDao, items: ArrayList<EpisodeDownload>) {
            // Each item gets its own transaction, so one item's lookup and write are atomic. If a
            // later item fails, earlier items stay written. An empty list does no database work.
            for (item in items) {
                dao.__db.withTransaction { insertChapter(dao, item) }
            }
        }
    }
}
