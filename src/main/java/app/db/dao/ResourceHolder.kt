package app.db.dao

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomDatabase
import java.util.concurrent.Callable

/**
 * DAO of the reading history table `manga_history`.
 */
class ResourceHolder(db: RoomDatabase) {
    @JvmField
    val holder: RoomDatabase = db

    /** Deletes one history row by id. */
    @JvmField
    val pool: SharedDeleteStatement = SharedDeleteStatement(db, 19)

    private val deleteAll = SharedDeleteStatement(db, 20)

    /** Deletes the history row of [id] with [pool]. */
    suspend fun mediaHistoryEntity(id: String) {
        CoroutinesRoom.execute(holder, true, Callable { pool.run(id) })
    }

    suspend fun clear() {
        CoroutinesRoom.execute(holder, true, Callable { deleteAll.run(null) })
    }

    /** The media ids of the history rows, the most recently read first. */
    suspend fun queryChapterLogActive(): List<Long> {
        val statement = RoomSQLiteQuery.acquire("SELECT id FROM manga_history ORDER BY writeTime DESC", 0)
        return CoroutinesRoom.execute(holder, false, CancellationSignal(), Callable {
            val cursor = holder.query(statement, null)
            try {
                List(cursor.count) { cursor.moveToNext(); cursor.getLong(0) }
            } finally {
                cursor.close()
                statement.release()
            }
        })
    }
}
