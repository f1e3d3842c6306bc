package app.comments4

import app.db.dao.RepositoryDispatchLambda
import app.media.util.MediaUtils
import app.reader.progress.EpisodeDownload
import app.reader2.ImageServer
import app.runtime.AppUtils

suspend fun loadChapterList(
    list: List<SortField>,
    viewModel: MangaDetailViewModel,
    info: ImageServer
) {
    val first = list
    // The list is presized to hold one entry per field.
    val arrayList = ArrayList<EpisodeDownload>(first.size)
    val iterator = first.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next() as SortField
        val chapter = item.a
        // A chapter that is absent from the loaded chapters falls back to its own itemNumber.
        val index = viewModel.chapters.value?.indexOf(chapter)?.takeIf { it != -1 }
        arrayList.add(
            AppUtils.createChapterEntry(
                viewModel.media,
                chapter, item.b, info.id, index ?: chapter.itemNumber
            )
        )
    }

    val dao = viewModel.db.episodeDownloadDao()
    // kind 0 stores the whole list
    MediaUtils.executeQuery(dao.database, RepositoryDispatchLambda(dao, 0, arrayList))
    // The whole batch is stored before downloads start. This throws if detailsState holds no
    // value.
    viewModel.downloadManager.downloadChapters(viewModel.detailsState.value!!, arrayList)
}
