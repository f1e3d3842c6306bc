/*
 * Hand-written Room DAO over the `search` table. Each method runs its work through
 * CoroutinesRoom.execute, writes inside a transaction and reads outside one. Inserts go through an
 * insertion adapter that binds twelve columns by position. Reads hand the query to
 * DatabaseQueryTask for row mapping. Deletes reuse shared prepared statements through run, which
 * binds a Long key, a String key or nothing.
 */
package app.db.dao

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import app.model.MediaSummary
import java.util.concurrent.Callable

/**
 * DAO of the search history table `search`, one row per saved title keyed by hashId.
 */
class CrashReporter(db: RoomDatabase) {
    @JvmField
    val database: RoomDatabase = db

    /**
     * INSERT OR REPLACE: a summary whose id matches an existing hashId overwrites that row instead
     * of failing.
     */
    private val insertAdapter = object : EntityInsertionAdapter<MediaSummary>(db) {
        override fun createQuery(): String = "INSERT OR REPLACE INTO `search` (`hashId`,`name`,`imageUrl`,`slugUrl`," +
            "`type`,`model`,`rating`,`source`,`id`,`year`,`status`,`writeTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

        // The inverse of DatabaseQueryTask's row mapping: id goes to hashId, updateTime to id.
        override fun bind(statement: SupportSQLiteStatement, entity: MediaSummary) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindString(2, entity.name)
            statement.bindString(3, entity.imageUrl)
            statement.bindString(4, entity.slugUrl)
            statement.bindString(5, entity.type)
            statement.bindString(6, entity.model)
            statement.bindString(7, entity.rating)
            statement.bindString(8, entity.source)
            statement.bindLong(9, entity.updateTime)
            statement.bindString(10, entity.year)
            statement.bindString(11, entity.status)
            statement.bindString(12, entity.writeTime)
        }
    }

    /**
     * Both delete statements are kept for the DAO's lifetime and reused; run acquires and releases
     * them around each use.
     */
    private val deleteByHash = SharedDeleteStatement(db, 21)

    private val deleteAll = SharedDeleteStatement(db, 22)

    suspend fun insert(item: MediaSummary) {
        CoroutinesRoom.execute(database, true, Callable { insertAdapter.insert(item) })
    }

    /** Newest first. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getAll(): List<MediaSummary> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM search ORDER BY writeTime DESC", 0)
        // The query has no arguments; DatabaseQueryTask returns an untyped result, hence the
        // unchecked cast to the summary list.
        return CoroutinesRoom.execute(database, false, CancellationSignal(), DatabaseQueryTask(this, query, 1)) as List<MediaSummary>
    }

    suspend fun delete(hashId: Int) {
        // The Int is widened to Long because run binds only Long and String keys; an Int would
        // leave the placeholder unbound.
        CoroutinesRoom.execute(database, true, Callable { deleteByHash.run(hashId.toLong()) })
    }

    suspend fun clear() {
        // A null key binds nothing, so the statement must have no placeholder.
        CoroutinesRoom.execute(database, true, Callable { deleteAll.run(null) })
    }
}

/**
 * Runs this statement with [key] (if not null) bound to its one placeholder; callers run it inside
 * a transaction.
 */
internal fun SharedDeleteStatement.run(key: Any?) {
    val statement = acquire()
    try {
        // Any other key type, such as an Int, falls through and binds nothing.
        when (key) {
            is Long -> statement.bindLong(1, key)
            is String -> statement.bindString(1, key)
        }
        statement.executeUpdateDelete()
    } finally {
        // Releasing in finally hands the shared statement back even when the update throws.
        release(statement)
    }
}
