/*
 * Builds a history entry for the chapter being read and writes it through the history DAO. It
 * finds the chapter's position in the owner's chapter list and flags the entry as last when that
 * position is the final one and the current page has reached the total. The entry is stamped with
 * the current time.
 */
package app.reader2

import app.db.dao.RepositoryDispatchLambda
import app.media.util.MediaUtils
import chapter.model.MangaChapterData
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.reader.ReaderUIState

internal class ReadingProgressRecorder(
    private val owner: ReaderViewModel2,
    private val state: ReaderUIState,
    private val chapter: Chapter,
    private val label: String?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val chapters = owner.getChapterList()
        var chapterIndex = -1
        if (chapters != null) {
            var iterator: ListIterator<Chapter> = chapters.listIterator(chapters.size)
            while (iterator.hasPrevious()) {
                if (iterator.previous().id == chapter.id) {
                    // After previous() the cursor sits before the match, so nextIndex() is its
                    // index. Searching from the end picks the last duplicate id. For example, ids
                    // [5, 7, 9] with id 7 give 1.
                    chapterIndex = iterator.nextIndex()
                    break
                }
            }
        }
        // This line throws when the list is null. With an id that is not in the list, the index
        // stays -1, so isLast is false unless the list is empty and lastChapterIndex is also -1.
        val lastChapterIndex = owner.getChapterList()!!.size - 1
        // For example, with 10 chapters, index 9 and page 20 of 20, the entry is last; page 19 of
        // 20 is not.
        val isLast = chapterIndex >= lastChapterIndex && state.currentPage >= state.totalPages
        val chapterData = MangaChapterData(
            owner.media.timestamp,
            owner.media.name,
            owner.media.imageUrl,
            owner.media.slugUrl,
            owner.media.type,
            owner.media.model,
            owner.media.sourceId,
            chapter.id,
            owner.localVersion,
            isLast,
            Date().time,
            chapter.volume,
            chapter.number,
            owner.branch?.branchId,
            label,
            state.currentPage,
            state.totalPages,
        )
        val dao = owner.database.historyDao()
        // The write runs through MediaUtils.executeQuery with the DAO's holder. The lambda
        // receives the DAO, the constant 2 and the entry.
        MediaUtils.executeQuery(
            dao.holder,
            RepositoryDispatchLambda(dao, 2, chapterData),
        )
    }
}
