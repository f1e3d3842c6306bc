package app.comments4

import app.db.dao.RepositoryDispatchLambda
import app.media.util.MediaUtils
import app.reader2.ImageServer
import app.runtime.AppUtils
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

suspend fun saveChapter(viewModel: MangaDetailViewModel, chapter: Chapter, branch: Branch) {
    // With no loaded list, or no match in it, the chapter's own itemNumber serves as the index.
    val index = viewModel.chapters.value?.indexOf(chapter)?.takeIf { it != -1 }
    val chapterEntry = AppUtils.createChapterEntry(
        viewModel.media,
        chapter,
        branch,
        (viewModel.flowPreferences.imageServerPreference().get() as ImageServer).id,
        index ?: chapter.itemNumber
    )
    val dao = viewModel.db.episodeDownloadDao()
    // kind 1 stores a single entry
    MediaUtils.executeQuery(dao.database, RepositoryDispatchLambda(dao, 1, chapterEntry))
    // The entry is stored before the download starts. This throws if detailsState holds no value.
    viewModel.downloadManager.downloadChapter(viewModel.detailsState.value!!, chapterEntry)
}
