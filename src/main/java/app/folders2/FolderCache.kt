package app.folders2

import app.filter2.FilterGroup
import app.library.LibraryRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ru.zenvavo.client.model.media.Folder

class FolderCache(
    sourceRepository: LibraryRepository
) {

    companion object {
        val filter: FolderFilter = FolderFilter
    }

    val refresher: FolderRepository<Folder>
    val loader: FolderRepository<FilterGroup>
    val scope: CoroutineScope

    init {
        // Both repositories share one scope; SupervisorJob keeps one failed load from cancelling
        // the other.
        this.refresher = FolderRepository(sourceRepository, this, 1)
        this.loader = FolderRepository(sourceRepository, this, 0)
        this.scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    }
}
