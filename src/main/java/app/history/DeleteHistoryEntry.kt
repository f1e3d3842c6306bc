/*
 * Calls the DAO with an entry's media id as text, then emits a HistoryAction and drops the entry
 * from the cached list.
 */
package app.history

import chapter.model.MangaChapterData

class DeleteHistoryEntry(
    private val viewModel: HistoryViewModel,
    private val entry: MangaChapterData
) {
    suspend operator fun invoke() {
        try {
            val dao = viewModel.database.historyDao()
            dao.mediaHistoryEntity(entry.mediaId.toString())
        } catch (e: Throwable) {
            // A failure skips both the event and the list update.
            e.printStackTrace()
            return
        }
        viewModel.events.send(HistoryAction(entry.mediaId))
        viewModel.removeEntry(entry.mediaId)
    }
}
