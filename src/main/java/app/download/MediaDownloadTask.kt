package app.download

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Removes a media entry from the download queue and refreshes the queue listeners.
 */
internal class MediaDownloadTask(
    private val owner: DownloadManager,
    private val sourceId: String,
    private val chapterSlug: String
) {

    suspend fun run() {
        // Runs before the lookup, so the local copy is removed even when no queue item is found.
        owner.localMangaSource.remove(chapterSlug)
        // Only MANGA sources are looked up. Any other kind yields null and skips the cleanup
        // below.
        val item = when (SourceLookup.getSourceId(sourceId)) {
            MediaKind.MANGA -> owner.db.mediaQueueDao().getMangaQueueBySlug(chapterSlug)
            else -> null
        }
        if (item != null) {
            // A failed record deletion is only logged and does not stop removal from the queue.
            try {
                owner.db.downloadDao().deleteBySlug(chapterSlug)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            owner.db.mediaQueueDao().deleteItemsFromQueue(item)
            withContext(Dispatchers.Main) {
                CancelDownloadsTask(owner, chapterSlug).run()
            }
        }
    }

}
