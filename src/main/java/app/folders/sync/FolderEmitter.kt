package app.folders.sync

import app.catalog.ChapterRef
import app.runtime.AppUtils
import app.sources.SourceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.media.Folder

/**
 * Shared flow collector for the host's folder collections.
 *
 * - mode 0: submit the emitted list to the adapter with the host's retry callback
 * - else: keep only folders allowed for the current site and hand them to the coordinator
 */
class FolderEmitter(
    scope: CoroutineScope,
    private val host: MediaListFragment,
    private val mode: Int,
) : FlowCollector<Any?> {
    /**
     * Mode is fixed at construction, so each instance only ever takes one branch.
     */
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // A null list is passed to the adapter as is.
                val items = value as List<*>?
                host.getAdapter().submitList(items, host.retryCallback)
            }
            else -> {
                // A null emission is ignored in this mode.
                val gqlFolders = value as List<Folder>?
                if (host.getCoordinator().folders.value.isNullOrEmpty()) return
                if (gqlFolders != null) {
                    val coord = host.getCoordinator()
                    // Without a chapter ref, filtering uses the Mangachan site id.
                    val chapterRef = host.getCoordinator().chapterRefState().value as ChapterRef?
                    val siteId = chapterRef?.siteId ?: SourceId.Mangachan.id
                    val filtered = ArrayList<Folder>()
                    for (f in gqlFolders) {
                        val allowed = f.mediaIds
                        // Folders without a restriction list are allowed everywhere.
                        val siteAllowed = allowed?.contains(siteId.toIntOrNull()) ?: true
                        if (siteAllowed) filtered.add(f)
                    }
                    // Only allowed folders are passed on, even when none remain.
                    AppUtils.appendBookmarkFolders(coord, filtered)
                }
            }
        }
    }
}
