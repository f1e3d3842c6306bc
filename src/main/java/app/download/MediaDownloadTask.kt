/*
 * Removes a media item's directories, then deletes its queue row and folder entry and refreshes
 * the listeners, but only when a queue item is found.
 */
package app.download

import api.SourceLookup
import app.db.dao.DownloadQueueDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenvavo.client.source.SourceType

/**
 * Removes a media entry from the download queue and refreshes the queue listeners.
 */
internal class MediaDownloadTask(
    private val owner: DownloadManager,
    private val sourceId: String,
    private val chapterSlug: String
) {

    suspend fun run() {
        owner.localMangaSource.removeMediaDirs(chapterSlug)
        // Only the source whose id equals the matching source type constant gets a lookup; any
        // other source gives null, so only the directories are removed.
        val item = when (SourceLookup.getSourceId(sourceId)) {
            SourceType.MANGALIB.columnCount -> owner.db.folderDao().getMangaQueueBySlug(chapterSlug)
            else -> null
        }
        if (item != null) {
            try {
                owner.db.downloadQueueDao().deleteBySlug(chapterSlug)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            DownloadQueueDao.deleteManga(owner.db.folderDao(), item)
            withContext(Dispatchers.Main) {
                CancelDownloadsTask(owner, chapterSlug).run()
            }
        }
    }

}
