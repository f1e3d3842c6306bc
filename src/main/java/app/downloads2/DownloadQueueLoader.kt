package app.downloads2

import android.os.CancellationSignal
import app.db.SqlQuery
import app.db.dao.DownloadQueueDao
import app.db.dao.DownloadQueueQuery
import app.download.DownloadState
import app.download.ui.DownloadItem
import app.download.ui.MangaParser2
import app.download.ui.MediaItem2
import app.download.ui.SlugItem
import app.download.ui.SlugKey
import entry.MediaEntry
import app.reader.progress.DownloadInfo
import app.ui.FragmentExtensions
import kotlinx.coroutines.flow.MutableStateFlow

class DownloadQueueLoader(private val owner: DownloadViewModel) {

    suspend fun load() {
        val list = ArrayList<DownloadItem>()
        val activeList = ArrayList<DownloadItem>()
        val emitter = owner.filters as MutableStateFlow<List<DownloadItem>>

        val dao: DownloadQueueDao = owner.db.folderDao()
        val query = SqlQuery.of(0, "SELECT * FROM manga_download_queue ORDER BY updated_at DESC")
        val cancellationSignal = CancellationSignal()
        val queueEntities: List<DownloadInfo>? = FragmentExtensions.queryList(
            dao.database,
            false,
            cancellationSignal,
            DownloadQueueQuery(dao, query, 2)
        )
        
        // A non-empty queue is copied into a snapshot. An empty queue becomes null, so later null
        // checks cover both cases.
        val queueList = owner.downloadManager.getDownloadQueue().getQueue().takeIf { it.isNotEmpty() }?.toList()
        
        // Queue rows and their SlugKey go in only when the live queue or the stored queue has
        // something.
        if (!(queueList.isNullOrEmpty()) || !(queueEntities.isNullOrEmpty())) {
            list.add(SlugKey("Очередь", -1))
            
            if (queueList != null) {
                list.addAll(queueList.map { MangaParser2(it.getState()) })
            }
            
            if (queueEntities != null) {
                for (entity in queueEntities) {
                    // A stored entry whose slug is already in the live queue is skipped, so the
                    // live state is shown instead.
                    val match = queueList?.firstOrNull { it.getState().getSlugUrl() == entity.getSlugUrl() }
                    if (match == null) {
                        val chapters = owner.db.folderDao().getChapterQueueByRootSlug(entity.getSlugUrl())
                        val completedCount = chapters?.count { !it.getPath().isNullOrEmpty() } ?: 0
                        // FAILED when every chapter has a path. For example, 3 of 3 is FAILED and
                        // 1 of 3 is PAUSED. No chapters or a null list gives 0 >= 0, which is
                        // FAILED.
                        val finalStatus = if (completedCount >= (chapters?.size ?: 0)) {
                            DownloadState.FAILED
                        } else {
                            DownloadState.PAUSED
                        }
                        entity.setStatus(finalStatus)
                        list.add(MangaParser2(entity, completedCount))
                    }
                }
            }
        }

        val mediaList = ArrayList<DownloadItem>()
        val localEntries = owner.selection.value as List<MediaEntry>?
        
        if (localEntries != null) {
            for (entry in localEntries) {
                val match = queueList?.firstOrNull { it.getState().getSlugUrl() == entry.getMedia().getSlugUrl() }
                // A local entry is listed only if its slug is in neither the live queue nor the
                // stored queue.
                if (match == null) {
                    val entity = queueEntities?.firstOrNull { it.getSlugUrl() == entry.getMedia().getSlugUrl() }
                    if (entity == null) {
                        mediaList.add(MediaItem2(entry))
                    }
                }
            }
        }

        val filtered = DownloadViewModel.filterHistory(owner, mediaList.toList())
        
        // The second SlugKey separates downloaded rows only when queue rows are also present.
        if (filtered.isNotEmpty() && (!(queueList.isNullOrEmpty()) || !(queueEntities.isNullOrEmpty()))) {
            list.add(SlugKey("Загруженное", 1))
        }
        
        list.addAll(filtered)
        val result = list.toList()

        var finalEmit: List<DownloadItem>
        val query2 = owner.searchQuery.value
        
        if (!query2.isNullOrEmpty()) {
            // A search keeps only MediaItem2 rows, so SlugKeys and queue rows never match.
            val filteredSearch = result.filter {
                it is MediaItem2 && (it as MediaItem2).getModel().getMedia().getName().contains(query2, true)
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
        // The whole list is built first and emitted once.
        emitter.value = finalEmit
    }
}
