/*
 * Single-chapter counterpart of loadChapterList: builds one entry labelled with the reader server
 * from preferences, stores it, then queues its download.
 */
package app.comments4

import app.db.dao.RepositoryDispatchLambda
import app.media.util.MediaUtils
import app.runtime.createChapterEntry
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

suspend fun saveChapter(viewModel: MangaDetailViewModel, chapter: Chapter, branch: Branch?) {
    // Falls back to chapter.itemNumber when the chapter list is null or lacks this chapter, since
    // indexOf then gives -1.
    val index = viewModel.chapters.value?.indexOf(chapter)?.takeIf { it != -1 }
    val chapterEntry = createChapterEntry(
        viewModel.media,
        chapter,
        branch,
        viewModel.flowPreferences.readerServer.get().label,
        index ?: chapter.itemNumber
    )
    val dao = viewModel.db.folderDao()
    // kind 1 stores a single entry
    MediaUtils.executeQuery(dao.__db, RepositoryDispatchLambda(dao, 1, chapterEntry))
    viewModel.downloadManager.downloadChapter(viewModel.detailsState.value!!, chapterEntry)
}
