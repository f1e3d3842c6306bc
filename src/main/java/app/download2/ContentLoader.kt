package app.download2

import app.library.LibraryRepository
import app.reader.progress.DownloadInfo

/**
 * Запрашивает у [repository] данные по источнику из [request].
 */
internal suspend fun loadContent(
    repository: LibraryRepository,
    request: DownloadInfo,
): Any? {
    val count = LibraryRepository.DEFAULT_COUNT
    val episodeDownload = request.sourceId
    // Every request passes false as the second argument.
    return repository.getImageServers(episodeDownload, false)
}
