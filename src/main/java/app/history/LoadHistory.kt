/*
 * Loads the default source's history rows into the view model, newest writeTime first, then
 * refreshes the display. Any failure is logged and the previous list is kept.
 */
package app.history

import android.os.CancellationSignal
import androidx.room.RoomSQLiteQuery
import api.SourceLookup
import app.db.dao.ResourceHolder
import app.db.dao.ItemQueryTask
import chapter.model.MangaChapterData
import androidx.room.CoroutinesRoom

class LoadHistory(
    private val viewModel: HistoryViewModel
) {
    suspend operator fun invoke() {
        val source = try {
            val dao = viewModel.database.historyDao()
            query(dao, SourceLookup.defaultSource.apiSlug)
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }
        viewModel.history.value = source
        viewModel.refreshDisplay()
    }

    private suspend fun query(dao: ResourceHolder, source: String?): List<MangaChapterData> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM manga_history where source = ? ORDER BY writeTime DESC", 1)
        // A null source binds NULL, and source = NULL matches no row, so the list comes back
        // empty.
        if (source == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, source)
        }
        return query(dao, statement)
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun query(dao: ResourceHolder, statement: RoomSQLiteQuery): List<MangaChapterData> {
        val signal = CancellationSignal()
        val task = ItemQueryTask(dao, statement, 2)
        // The query runs outside a transaction. The unchecked cast relies on the task yielding
        // MangaChapterData rows.
        return CoroutinesRoom.execute(dao.holder, false, signal, task) as List<MangaChapterData>
    }
}
