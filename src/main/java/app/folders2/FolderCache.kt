/*
 * Holds two FolderRepository instances over one LibraryRepository: mode 1 for Folder lists and
 * mode 0 for FilterGroup lists. It also holds the shared scope that both repositories run their
 * async loads in. Saving publishes folders to the mode-1 repository's state and writes them as
 * drafts.
 */
package app.folders2

import app.filter2.FilterGroup
import app.db.dao.ReportSyncRepository
import app.library.LibraryRepository
import app.model.FolderDraft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ru.zenvavo.client.model.media.Folder

class FolderCache(
    private val sourceRepository: LibraryRepository
) {

    companion object {
        val filter: FolderFilter = FolderFilter
    }

    val refresher: FolderRepository<Folder>
    val loader: FolderRepository<FilterGroup>
    val scope: CoroutineScope

    init {
        this.refresher = FolderRepository(sourceRepository, this, 1)
        this.loader = FolderRepository(sourceRepository, this, 0)
        // SupervisorJob keeps one failed load from cancelling the other jobs in this shared scope.
        this.scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    }

    /** Keeps [folders] as the loaded folders and in the database's folders table, which getFolders reads back. */
    suspend fun saveFolders(folders: List<Folder>?) {
        // A null list changes nothing, but an empty list still replaces the published state.
        folders ?: return
        refresher.publishFolders(folders)
        val drafts = folders.map {
            // Null mediaIds become an empty array, so every draft gets an array.
            FolderDraft(it.id, it.name, it.order, it.expanded, it.system, it.mediaCount, it.level, arrayOf<Int?>(*(it.mediaIds ?: arrayOf())))
        }
        ReportSyncRepository.syncItems(sourceRepository.database.userStateDao(), ArrayList(drafts))
    }
}
