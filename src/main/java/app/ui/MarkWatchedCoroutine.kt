/*
 * Marks the chapter's media as watched in the history table; if that throws it stops, otherwise it
 * sends a HistoryAction and removes the item.
 */
package app.ui

import app.history.HistoryAction
import chapter.model.MangaChapterData

internal suspend fun HomeViewModel.markWatched(media: MangaChapterData) {
    try {
        if (media is MangaChapterData) {
            db.historyDao().markWatched(media.mediaId)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        return
    }

    channel.send(HistoryAction(media.mediaId))
    removeHistoryItem(media.mediaId)
}
