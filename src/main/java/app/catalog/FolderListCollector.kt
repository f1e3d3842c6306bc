/*
 * Receives folder lists from a flow. Mode 0 replaces the catalog adapter's items with the emitted
 * list. Other modes filter the folders by the default source and append them to the view model's
 * folders.
 */
package app.catalog

import app.runtime.appendBookmarkFolders
import api.SourceLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.media.Folder

class FolderListCollector<D>(
    scope: CoroutineScope,
    private val fragment: CatalogFragment,
    private val mode: Int,
) : FlowCollector<D> {
    override suspend fun emit(value: D) {
        val iterable = value as List<Folder>?
        when (mode) {
            0 -> fragment.catalogAdapter.items = value as List<Any>?
            else -> {
                val folders = fragment.viewModel.folders.value
                // Nothing is appended while the view model has no folders yet, or when the flow
                // emits null.
                if (!folders.isNullOrEmpty() && iterable != null) {
                    val vm = fragment.viewModel
                    val siteId = SourceLookup.defaultSource.apiSlug
                    // keep folders without a site restriction or those that include the current site
                    val filtered = iterable.filter { folder ->
                        val ids = folder.mediaIds
                        // For example, with mediaIds [3, 7] a folder is kept when the slug is "7"
                        // and dropped when it is "5".
                        ids == null || siteId.toIntOrNull() in ids
                    }
                    appendBookmarkFolders(vm, ArrayList(filtered))
                }
            }
        }
    }
}
