/*
 * Builds the rows of the downloads screen and publishes them to owner.filters. Live items from the
 * download manager and saved queue rows from Room go under a queue header. Local entries from
 * selection follow, minus any that already appear in either queue source, under a second header
 * when a queue section exists. A non-empty search query then keeps only MediaItem2 rows whose name
 * contains it, ignoring case. An empty result becomes a single placeholder SlugItem. selection
 * should be filled first, for example by DownloadQueueCollector.
 */
package app.downloads2

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.db.dao.DownloadQueueDao
import app.db.dao.DownloadQueueQuery
import app.download.DownloadState
import app.download.ui.ActiveDownloadItem
import app.download.ui.DownloadListItem
import app.download.ui.MediaItem2
import app.download.ui.SlugItem
import app.download.ui.SlugKey
import entry.MediaEntry
import app.reader.progress.DownloadInfo

class DownloadQueueLoader(private val owner: DownloadsViewModel) {

    suspend fun load() {
        val list = ArrayList<DownloadListItem>()
        val activeList = ArrayList<DownloadListItem>()
        val emitter = owner.filters

        val dao: DownloadQueueDao = owner.db.folderDao()
        // Reads all saved queue rows, newest update first.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM manga_download_queue ORDER BY updated_at DESC", 0)
        val cancellationSignal = CancellationSignal()
        @Suppress("UNCHECKED_CAST")
        val queueEntities = CoroutinesRoom.execute(
            dao.__db,
            false,
            cancellationSignal,
            DownloadQueueQuery(dao, query, 2)
        ) as List<DownloadInfo>?
        
        val queueList = owner.downloadManager.downloadQueue.items.takeIf { it.isNotEmpty() }?.toList()
        
        // The queue header is added only when either queue source has items.
        if (!(queueList.isNullOrEmpty()) || !(queueEntities.isNullOrEmpty())) {
            list.add(SlugKey("Очередь", -1))
            
            if (queueList != null) {
                list.addAll(queueList.map { ActiveDownloadItem(it.state) })
            }
            
            if (queueEntities != null) {
                // Saved rows whose slug is already in the live queue are skipped, so each title
                // shows once. The others get a status from the error state of their chapters.
                for (entity in queueEntities) {
                    val match = queueList?.firstOrNull { it.state.slugUrl == entity.slugUrl }
                    if (match == null) {
                        val chapters = owner.db.folderDao().getChapterQueueByRootSlug(entity.slugUrl)
                        val failedCount = chapters?.count { !it.extra.isNullOrEmpty() } ?: 0
                        // FAILED when every chapter has an error. For example, 3 of 3 is FAILED and
                        // 1 of 3 is PAUSED. No chapters or a null list gives 0 >= 0, which is
                        // FAILED.
                        val finalStatus = if (failedCount >= (chapters?.size ?: 0)) {
                            DownloadState.FAILED
                        } else {
                            DownloadState.PAUSED
                        }
                        entity.setStatus(finalStatus)
                        list.add(ActiveDownloadItem(entity, failedCount))
                    }
                }
            }
        }

        val mediaList = ArrayList<DownloadListItem>()
        val localEntries = owner.selection.value
        
        if (localEntries != null) {
            for (entry in localEntries) {
                // A local entry is dropped if its slug is in the live queue or the saved queue.
                val match = queueList?.firstOrNull { it.state.slugUrl == entry.media.slugUrl }
                if (match == null) {
                    val entity = queueEntities?.firstOrNull { it.slugUrl == entry.media.slugUrl }
                    if (entity == null) {
                        mediaList.add(MediaItem2(entry))
                    }
                }
            }
        }

        // selection is already sorted by refreshDownloads, so the entries keep its order.
        val filtered = mediaList.toList()
        
        // The second header appears only when there is a queue section above it.
        if (filtered.isNotEmpty() && (!(queueList.isNullOrEmpty()) || !(queueEntities.isNullOrEmpty()))) {
            list.add(SlugKey("Загруженное", 1))
        }
        
        list.addAll(filtered)
        val result = list.toList()

        var finalEmit: List<DownloadListItem>
        val query2 = owner.searchQuery.value
        
        if (!query2.isNullOrEmpty()) {
            // Search drops headers and queue rows and keeps matching MediaItem2 entries only.
            val filteredSearch = result.filter {
                it is MediaItem2 && it.model.media.name.contains(query2, true)
            }
            if (filteredSearch.isNotEmpty()) {
                activeList.addAll(filteredSearch)
            } else {
                activeList.add(SlugItem("Ничего не найдено"))
            }
        } else if (result.isNotEmpty()) {
            activeList.addAll(result)
        } else {
            activeList.add(SlugItem("Нет загруженных тайтлов"))
        }
        
        finalEmit = activeList.toList()
        emitter.value = finalEmit
    }
}
