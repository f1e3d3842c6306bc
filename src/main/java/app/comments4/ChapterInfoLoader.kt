/*
 * Restores a title's reading position: loadChapterInfo fetches the newest history row through
 * queryHistoryBySlug, which runs a Room query sorted by writeTime descending and keeps the first
 * row, then posts that row and matches it to the loaded chapter list.
 */
package app.comments4

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.db.dao.ItemQueryTask
import app.db.dao.ResourceHolder
import chapter.model.MangaChapterData

suspend fun loadChapterInfo(viewModel: MangaDetailViewModel, chapterId: String) {
    // Any query failure is printed and ends the call, so nothing is posted.
    val chapter = try {
        viewModel.db.historyDao().queryHistoryBySlug(chapterId)
    } catch (e: Throwable) {
        e.printStackTrace()
        return
    }
    // A missing row, or one without lastPage, leaves the view model untouched; an unmatched
    // chapterId sets the details chapter to null.
    if (chapter?.lastPage != null) {
        viewModel.loading.postValue(chapter)
        val chapters = viewModel.chapters.value
        if (chapters != null) {
            val mediaChapter = chapters.find { it.id == chapter.chapterId }
            viewModel.detailsState.value?.chapter = mediaChapter
        }
    }
}

/** The reading-history row of the title [slug], the last one read; null when it has none. */
@Suppress("UNCHECKED_CAST")
suspend fun ResourceHolder.queryHistoryBySlug(slug: String): MangaChapterData? {
    val statement = RoomSQLiteQuery.acquire("SELECT * FROM manga_history WHERE slugUrl = ? ORDER BY writeTime DESC", 1)
    statement.bindString(1, slug)
    val rows = CoroutinesRoom.execute(holder, false, CancellationSignal(), ItemQueryTask(this, statement, 2))
    return (rows as List<MangaChapterData>).firstOrNull()
}
