package app.db.dao

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomDatabase
import chapter.model.MangaChapterData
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

    /** Marks the history row of [id] read, so it leaves the unfinished history. */
    suspend fun markWatched(id: Long) {
        CoroutinesRoom.execute(holder, true, Callable {
            holder.openHelper.writableDatabase.execSQL("UPDATE manga_history SET isFinished = 1 WHERE id = ?", arrayOf<Any>(id))
        })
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

    companion object {
        /** Writes [history] as its title's row: a row of the same slug is replaced, else one is added. */
        @JvmStatic
        suspend fun loadAndRetry(repository: ResourceHolder, history: MangaChapterData) {
            CoroutinesRoom.execute(repository.holder, true, Callable {
                val db = repository.holder.openHelper.writableDatabase
                db.execSQL("DELETE FROM manga_history WHERE slugUrl = ?", arrayOf(history.slugUrl))
                db.execSQL(
                    "INSERT OR REPLACE INTO manga_history (id, name, imageUrl, slugUrl, type, model, source, contentId, " +
                        "localVersion, isFinished, writeTime, volume, number, branchId, teamLabel, progress, totalProgress) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    with(history) {
                        arrayOf(mediaId, name, imageUrl, slugUrl, type, model, source, chapterId, lastPage,
                            if (isRead) 1 else 0, timestamp, volume, number, branchId, translator, pageCount, position)
                    },
                )
            })
        }
    }
}
