/*
 * Turns fetched chapter-and-branch pairs into download entries, stores them all in one DAO call,
 * then hands the same list to the download manager, so entries exist before downloads start.
 */
package app.comments4

import app.db.dao.RepositoryDispatchLambda
import app.media.util.MediaUtils
import app.reader.progress.EpisodeDownload
import app.reader2.ImageServer
import app.runtime.createChapterEntry
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

suspend fun loadChapterList(
    list: List<Pair<Chapter, Branch?>>,
    viewModel: MangaDetailViewModel,
    info: ImageServer
) {
    val first = list
    val arrayList = ArrayList<EpisodeDownload>(first.size)
    val iterator = first.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        val chapter = item.first
        // Position in the loaded chapter list, or itemNumber when that list is null or lacks the
        // chapter: with [a, b, c], b gives 1 and d gives its itemNumber.
        val index = viewModel.chapters.value?.indexOf(chapter)?.takeIf { it != -1 }
        arrayList.add(
            createChapterEntry(
                viewModel.media,
                chapter, item.second, info.label, index ?: chapter.itemNumber
            )
        )
    }

    val dao = viewModel.db.folderDao()
    // kind 0 stores the whole list
    MediaUtils.executeQuery(dao.__db, RepositoryDispatchLambda(dao, 0, arrayList))
    // detailsState must hold a value here; the !! throws otherwise.
    viewModel.downloadManager.downloadChapters(viewModel.detailsState.value!!, arrayList)
}
