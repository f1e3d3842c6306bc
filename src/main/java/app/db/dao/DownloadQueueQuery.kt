/*
 * Maps the cursor of one pooled query into chapter or manga queue objects for DownloadQueueDao.
 * The DAO builds and binds the statement and passes this object as a Callable run by
 * CoroutinesRoom.execute. call() picks a branch by kind. Every branch opens the cursor, resolves
 * each column index by name, and reads either all rows into a list or only the first row. It then
 * closes the cursor and releases the statement in a finally block. Chapter rows go through the
 * EpisodeDownload constructor plus two setters; manga rows go through DownloadInfo's no-arg
 * constructor and field assignments.
 */
package app.db.dao

import android.database.Cursor
import app.reader.progress.DownloadInfo
import app.reader.progress.EpisodeDownload
import androidx.room.RoomSQLiteQuery
import java.util.concurrent.Callable

/**
 * Runs [statement] and maps the cursor by [kind]:
 * 0 = list of chapter queue items, 1 = single chapter queue item or null,
 * 2 = list of manga queue items, otherwise a single manga queue item or null.
 */
class DownloadQueueQuery(
    val dao: DownloadQueueDao,
    val statement: RoomSQLiteQuery,
    val kind: Int
) : Callable<Any?> {

    /**
     * Run this at most once per instance. Every branch's finally block releases statement back to
     * Room's query pool, so a second call would reuse a released query.
     */
    override fun call(): Any? {
        when (kind) {
            0 -> {
                val __db = dao.__db
                val _statement = statement
                val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
                return try {
                    // Indices are looked up by name, so the column order of SELECT * does not
                    // matter. getColumnIndexOrThrow throws if a column is absent, so a table
                    // missing any of these eighteen names fails before any row is read; the
                    // finally block still cleans up.
                    val _cursorIndexOfVolume = androidx.room.util.getColumnIndexOrThrow(_cursor, "volume")
                    val _cursorIndexOfNumber = androidx.room.util.getColumnIndexOrThrow(_cursor, "number")
                    val _cursorIndexOfItemNumber = androidx.room.util.getColumnIndexOrThrow(_cursor, "itemNumber")
                    val _cursorIndexOfServer = androidx.room.util.getColumnIndexOrThrow(_cursor, "server")
                    val _cursorIndexOfReadyCount = androidx.room.util.getColumnIndexOrThrow(_cursor, "readyCount")
                    val _cursorIndexOfTotalCount = androidx.room.util.getColumnIndexOrThrow(_cursor, "totalCount")
                    val _cursorIndexOfRootSlug = androidx.room.util.getColumnIndexOrThrow(_cursor, "rootSlug")
                    val _cursorIndexOfContentId = androidx.room.util.getColumnIndexOrThrow(_cursor, "contentId")
                    val _cursorIndexOfBranchId = androidx.room.util.getColumnIndexOrThrow(_cursor, "branchId")
                    val _cursorIndexOfSourceId = androidx.room.util.getColumnIndexOrThrow(_cursor, "sourceId")
                    val _cursorIndexOfBranchName = androidx.room.util.getColumnIndexOrThrow(_cursor, "branchName")
                    val _cursorIndexOfId = androidx.room.util.getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfData = androidx.room.util.getColumnIndexOrThrow(_cursor, "data")
                    val _cursorIndexOfReadyBytes = androidx.room.util.getColumnIndexOrThrow(_cursor, "readyBytes")
                    val _cursorIndexOfTotalBytes = androidx.room.util.getColumnIndexOrThrow(_cursor, "totalBytes")
                    val _cursorIndexOfError = androidx.room.util.getColumnIndexOrThrow(_cursor, "error")
                    val _cursorIndexOfProgress = androidx.room.util.getColumnIndexOrThrow(_cursor, "progress")
                    val _cursorIndexOfWriteTime = androidx.room.util.getColumnIndexOrThrow(_cursor, "writeTime")
                    // The cursor count only presizes the list. An empty result returns an empty
                    // list, never null.
                    val _result = ArrayList<EpisodeDownload>(_cursor.count)
                    // moveToNext starts before the first row, so the loop visits every row in
                    // query order. For getChapterQueueByRootSlug that order is writeTime, then
                    // itemNumber.
                    while (_cursor.moveToNext()) {
                        // rootSlug pakai nullable getString(isNull-aware)
                        val item: EpisodeDownload = EpisodeDownload(
                            _cursor.getString(_cursorIndexOfRootSlug),
                            _cursor.getLong(_cursorIndexOfContentId),
                            _cursor.getLong(_cursorIndexOfBranchId),
                            _cursor.getString(_cursorIndexOfSourceId),
                            _cursor.getString(_cursorIndexOfBranchName),
                            _cursor.getString(_cursorIndexOfVolume),
                            _cursor.getString(_cursorIndexOfNumber),
                            _cursor.getInt(_cursorIndexOfItemNumber),
                            _cursor.getString(_cursorIndexOfServer),
                            _cursor.getInt(_cursorIndexOfReadyCount),
                            _cursor.getInt(_cursorIndexOfTotalCount),
                            _cursor.getString(_cursorIndexOfData),
                            _cursor.getLong(_cursorIndexOfReadyBytes),
                            _cursor.getLong(_cursorIndexOfTotalBytes),
                            // error pakai nullable getString(isNull-aware)
                            if (_cursor.isNull(_cursorIndexOfError)) null else _cursor.getString(_cursorIndexOfError),
                            _cursor.getLong(_cursorIndexOfWriteTime)
                        )
                        // id di-override manual setelah construction
                        item.hashCode = _cursor.getInt(_cursorIndexOfId)
                        // The progress column is stored into retryCount. A row with progress 2
                        // gives retryCount 2, which is the value insertChapter later copies onto a
                        // replacing item.
                        item.retryCount = _cursor.getInt(_cursorIndexOfProgress)
                        _result.add(item)
                    }
                    // The list is the value of the try expression; the finally block below runs
                    // before the caller receives it.
                    _result
                } finally {
                    // Close and release run on success and on any exception from index lookup or
                    // row reads. Release returns the RoomSQLiteQuery to Room's shared pool for a
                    // later acquire.
                    _cursor.close()
                    _statement.release()
                }
            }
            // Kind 1 reads the same eighteen columns as kind 0 into the same positional
            // constructor. A change to EpisodeDownload's argument order must be mirrored in both
            // branches, or values land in the wrong fields.
            1 -> {
                val __db = dao.__db
                val _statement = statement
                // This opens the cursor as kind 0 does. No transaction is started here, because
                // the DAO passes false as the transaction flag for reads.
                val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
                return try {
                    val _cursorIndexOfVolume = androidx.room.util.getColumnIndexOrThrow(_cursor, "volume")
                    val _cursorIndexOfNumber = androidx.room.util.getColumnIndexOrThrow(_cursor, "number")
                    val _cursorIndexOfItemNumber = androidx.room.util.getColumnIndexOrThrow(_cursor, "itemNumber")
                    val _cursorIndexOfServer = androidx.room.util.getColumnIndexOrThrow(_cursor, "server")
                    val _cursorIndexOfReadyCount = androidx.room.util.getColumnIndexOrThrow(_cursor, "readyCount")
                    val _cursorIndexOfTotalCount = androidx.room.util.getColumnIndexOrThrow(_cursor, "totalCount")
                    val _cursorIndexOfRootSlug = androidx.room.util.getColumnIndexOrThrow(_cursor, "rootSlug")
                    val _cursorIndexOfContentId = androidx.room.util.getColumnIndexOrThrow(_cursor, "contentId")
                    val _cursorIndexOfBranchId = androidx.room.util.getColumnIndexOrThrow(_cursor, "branchId")
                    val _cursorIndexOfSourceId = androidx.room.util.getColumnIndexOrThrow(_cursor, "sourceId")
                    val _cursorIndexOfBranchName = androidx.room.util.getColumnIndexOrThrow(_cursor, "branchName")
                    val _cursorIndexOfId = androidx.room.util.getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfData = androidx.room.util.getColumnIndexOrThrow(_cursor, "data")
                    val _cursorIndexOfReadyBytes = androidx.room.util.getColumnIndexOrThrow(_cursor, "readyBytes")
                    val _cursorIndexOfTotalBytes = androidx.room.util.getColumnIndexOrThrow(_cursor, "totalBytes")
                    val _cursorIndexOfError = androidx.room.util.getColumnIndexOrThrow(_cursor, "error")
                    val _cursorIndexOfProgress = androidx.room.util.getColumnIndexOrThrow(_cursor, "progress")
                    val _cursorIndexOfWriteTime = androidx.room.util.getColumnIndexOrThrow(_cursor, "writeTime")
                    // This stays null when the query matches nothing.
                    var _result: EpisodeDownload? = null
                    // moveToFirst reads only the first row; any further matching rows are ignored.
                    if (_cursor.moveToFirst()) {
                        val item: EpisodeDownload = EpisodeDownload(
                            _cursor.getString(_cursorIndexOfRootSlug),
                            _cursor.getLong(_cursorIndexOfContentId),
                            _cursor.getLong(_cursorIndexOfBranchId),
                            _cursor.getString(_cursorIndexOfSourceId),
                            _cursor.getString(_cursorIndexOfBranchName),
                            _cursor.getString(_cursorIndexOfVolume),
                            _cursor.getString(_cursorIndexOfNumber),
                            _cursor.getInt(_cursorIndexOfItemNumber),
                            _cursor.getString(_cursorIndexOfServer),
                            _cursor.getInt(_cursorIndexOfReadyCount),
                            _cursor.getInt(_cursorIndexOfTotalCount),
                            _cursor.getString(_cursorIndexOfData),
                            _cursor.getLong(_cursorIndexOfReadyBytes),
                            _cursor.getLong(_cursorIndexOfTotalBytes),
                            if (_cursor.isNull(_cursorIndexOfError)) null else _cursor.getString(_cursorIndexOfError),
                            _cursor.getLong(_cursorIndexOfWriteTime)
                        )
                        // As in kind 0, id and progress are not constructor arguments, so they are
                        // set afterward onto hashCode and retryCount.
                        item.hashCode = _cursor.getInt(_cursorIndexOfId)
                        item.retryCount = _cursor.getInt(_cursorIndexOfProgress)
                        _result = item
                    }
                    _result
                } finally {
                    _cursor.close()
                    _statement.release()
                }
            }
            // Kind 2 collects every row of the manga query into a list, in cursor order.
            2 -> {
                val __db = dao.__db
                val _statement = statement
                val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
                return try {
                    // All fifteen column names must be present. updated_at is the only one in
                    // snake case, so it must match the table spelling exactly.
                    val _cursorIndexOfSlugUrl = androidx.room.util.getColumnIndexOrThrow(_cursor, "slugUrl")
                    val _cursorIndexOfId = androidx.room.util.getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfName = androidx.room.util.getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfCover = androidx.room.util.getColumnIndexOrThrow(_cursor, "cover")
                    val _cursorIndexOfModel = androidx.room.util.getColumnIndexOrThrow(_cursor, "model")
                    val _cursorIndexOfSourceId = androidx.room.util.getColumnIndexOrThrow(_cursor, "sourceId")
                    val _cursorIndexOfPath = androidx.room.util.getColumnIndexOrThrow(_cursor, "path")
                    val _cursorIndexOfReadyBytes = androidx.room.util.getColumnIndexOrThrow(_cursor, "readyBytes")
                    val _cursorIndexOfTotalBytes = androidx.room.util.getColumnIndexOrThrow(_cursor, "totalBytes")
                    val _cursorIndexOfReadyCount = androidx.room.util.getColumnIndexOrThrow(_cursor, "readyCount")
                    val _cursorIndexOfTotalCount = androidx.room.util.getColumnIndexOrThrow(_cursor, "totalCount")
                    val _cursorIndexOfAllNetworks = androidx.room.util.getColumnIndexOrThrow(_cursor, "allNetworks")
                    val _cursorIndexOfData = androidx.room.util.getColumnIndexOrThrow(_cursor, "data")
                    val _cursorIndexOfProgress = androidx.room.util.getColumnIndexOrThrow(_cursor, "progress")
                    val _cursorIndexOfUpdatedAt = androidx.room.util.getColumnIndexOrThrow(_cursor, "updated_at")
                    // As in kind 0, the count only sets initial capacity; no rows gives an empty
                    // list.
                    val _result = ArrayList<DownloadInfo>(_cursor.count)
                    while (_cursor.moveToNext()) {
                        // Several columns land in differently named fields: readyBytes to
                        // downloadedBytesInfo, totalBytes to combinePagesCount, readyCount to
                        // completedCount, totalCount to chapterCount, and updated_at to total.
                        // Whatever writes this table must use the same pairing for values to
                        // round-trip.
                        val item: DownloadInfo = DownloadInfo()
                        item.slugUrl = _cursor.getString(_cursorIndexOfSlugUrl)
                        // The manga id is read as a long, while chapter ids are read with getInt
                        // into hashCode.
                        item.id = _cursor.getLong(_cursorIndexOfId)
                        item.name = _cursor.getString(_cursorIndexOfName)
                        item.cover = _cursor.getString(_cursorIndexOfCover)
                        item.model = _cursor.getString(_cursorIndexOfModel)
                        item.sourceId = _cursor.getString(_cursorIndexOfSourceId)
                        item.path = _cursor.getString(_cursorIndexOfPath)
                        item.downloadedBytesInfo = _cursor.getLong(_cursorIndexOfReadyBytes)
                        item.combinePagesCount = _cursor.getLong(_cursorIndexOfTotalBytes)
                        item.completedCount = _cursor.getInt(_cursorIndexOfReadyCount)
                        item.chapterCount = _cursor.getInt(_cursorIndexOfTotalCount)
                        // allNetworks is stored as an integer: 0 reads as false, and any other
                        // value, such as 1 or 2, reads as true.
                        item.parallelChapters = _cursor.getInt(_cursorIndexOfAllNetworks) != 0
                        item.data = _cursor.getString(_cursorIndexOfData)
                        item.progress = _cursor.getInt(_cursorIndexOfProgress)
                        item.total = _cursor.getLong(_cursorIndexOfUpdatedAt)
                        _result.add(item)
                    }
                    _result
                } finally {
                    // This is the same cleanup as in the other branches; after it the statement
                    // belongs to the pool again.
                    _cursor.close()
                    _statement.release()
                }
            }
            else -> {
                // Every kind other than 0, 1 and 2 lands here, including the 3 passed by
                // getMangaQueueBySlug. An unexpected kind therefore runs the single manga mapping
                // rather than failing.
                val __db = dao.__db
                val _statement = statement
                val _cursor: Cursor = androidx.room.util.query(__db, _statement, false)
                return try {
                    val _cursorIndexOfSlugUrl = androidx.room.util.getColumnIndexOrThrow(_cursor, "slugUrl")
                    val _cursorIndexOfId = androidx.room.util.getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfName = androidx.room.util.getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfCover = androidx.room.util.getColumnIndexOrThrow(_cursor, "cover")
                    val _cursorIndexOfModel = androidx.room.util.getColumnIndexOrThrow(_cursor, "model")
                    val _cursorIndexOfSourceId = androidx.room.util.getColumnIndexOrThrow(_cursor, "sourceId")
                    val _cursorIndexOfPath = androidx.room.util.getColumnIndexOrThrow(_cursor, "path")
                    val _cursorIndexOfReadyBytes = androidx.room.util.getColumnIndexOrThrow(_cursor, "readyBytes")
                    val _cursorIndexOfTotalBytes = androidx.room.util.getColumnIndexOrThrow(_cursor, "totalBytes")
                    val _cursorIndexOfReadyCount = androidx.room.util.getColumnIndexOrThrow(_cursor, "readyCount")
                    val _cursorIndexOfTotalCount = androidx.room.util.getColumnIndexOrThrow(_cursor, "totalCount")
                    val _cursorIndexOfAllNetworks = androidx.room.util.getColumnIndexOrThrow(_cursor, "allNetworks")
                    val _cursorIndexOfData = androidx.room.util.getColumnIndexOrThrow(_cursor, "data")
                    val _cursorIndexOfProgress = androidx.room.util.getColumnIndexOrThrow(_cursor, "progress")
                    val _cursorIndexOfUpdatedAt = androidx.room.util.getColumnIndexOrThrow(_cursor, "updated_at")
                    // This stays null when no row matched, which is what getMangaQueueBySlug
                    // returns for an unknown or null slug.
                    var _result: DownloadInfo? = null
                    // Only the first row is read, so if several rows share a slugUrl, one of them
                    // is returned and the rest are ignored.
                    if (_cursor.moveToFirst()) {
                        val item: DownloadInfo = DownloadInfo()
                        item.slugUrl = _cursor.getString(_cursorIndexOfSlugUrl)
                        item.id = _cursor.getLong(_cursorIndexOfId)
                        item.name = _cursor.getString(_cursorIndexOfName)
                        item.cover = _cursor.getString(_cursorIndexOfCover)
                        item.model = _cursor.getString(_cursorIndexOfModel)
                        item.sourceId = _cursor.getString(_cursorIndexOfSourceId)
                        item.path = _cursor.getString(_cursorIndexOfPath)
                        item.downloadedBytesInfo = _cursor.getLong(_cursorIndexOfReadyBytes)
                        item.combinePagesCount = _cursor.getLong(_cursorIndexOfTotalBytes)
                        item.completedCount = _cursor.getInt(_cursorIndexOfReadyCount)
                        item.chapterCount = _cursor.getInt(_cursorIndexOfTotalCount)
                        // This uses the same nonzero test as kind 2: 0 is false and anything else
                        // is true.
                        item.parallelChapters = _cursor.getInt(_cursorIndexOfAllNetworks) != 0
                        item.data = _cursor.getString(_cursorIndexOfData)
                        item.progress = _cursor.getInt(_cursorIndexOfProgress)
                        // updated_at is read as a long into total, matching the pairing in kind 2.
                        item.total = _cursor.getLong(_cursorIndexOfUpdatedAt)
                        _result = item
                    }
                    _result
                } finally {
                    // This runs whether a row was found, none matched, or an exception was thrown
                    // while reading.
                    _cursor.close()
                    _statement.release()
                }
            }
        }
    }
}
