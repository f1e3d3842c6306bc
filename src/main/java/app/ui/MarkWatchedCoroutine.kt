package app.ui

import app.history.HistoryAction
import chapter.model.MangaChapterData

internal suspend fun CollectionViewModel.markWatched(media: MangaChapterData) {
    try {
        if (media is MangaChapterData) {
            database.historyDao().markWatched(media.mediaId)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        return
    }

    // Runs only after the database update succeeds.
    events.send(HistoryAction(media.mediaId))
    onHistoryRemoved(media.mediaId)
}
