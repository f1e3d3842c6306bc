package app.db.dao

import androidx.room.CoroutinesRoom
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
}
