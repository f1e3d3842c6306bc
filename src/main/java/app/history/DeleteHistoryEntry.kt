package app.history

import androidx.room.RoomDatabase
import app.dispatch.DeleteHistoryTask
import chapter.model.MangaChapterData
import extensions.FragmentExtensions

class DeleteHistoryEntry(
    private val viewModel: HistoryViewModel,
    private val entry: MangaChapterData
) {
    suspend operator fun invoke() {
        try {
            val dao = viewModel.database.historyDao()
            FragmentExtensions.withTransaction(
                dao.url as RoomDatabase,
                DeleteHistoryTask(2, entry.mediaId, dao)
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }
        // The event and local removal happen only after the delete commits; a failed delete
        // changes nothing on screen.
        viewModel.events.send(HistoryAction(entry.mediaId))
        viewModel.removeEntry(entry.mediaId)
    }
}
