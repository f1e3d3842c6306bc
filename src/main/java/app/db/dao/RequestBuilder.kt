package app.db.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import java.util.concurrent.Callable

/**
 * DAO of the page download queue `download_queue`, whose rows are grouped by rootId.
 */
class RequestBuilder(db: RoomDatabase) {
    @JvmField
    val database: RoomDatabase = db

    private val deleteByRoot = SharedDeleteStatement(db, 12)

    suspend fun deleteById(id: Int) {
        CoroutinesRoom.execute(database, true, Callable { deleteByRoot.run(id.toLong()) })
    }
}
