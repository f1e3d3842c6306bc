/*
 * Caches one list per instance in the receiver flow inherited from ReceiverController.
 * reloadFolders picks a path by forcedRefresh: mode 0 syncs filter groups for the default source,
 * and other modes fetch folders. Each load runs as an async job in the FolderCache scope and is
 * stored in host while awaited. loadFolderItems narrows the groups to one site.
 */
package app.folders2

import api.SourceLookup
import app.bindings.ReceiverController
import app.filter2.FilterGroup
import app.filter2.FilterState
import app.library.LibraryRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow

class FolderRepository<T>(
    private val sourceRepository: LibraryRepository,
    private val dataCache: FolderCache,
    private val forcedRefresh: Int
) : ReceiverController() {
    /**
     * Treats the inherited receiver as the mutable flow holding this instance's list; T is
     * unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private val state get() = receiver as MutableStateFlow<List<T>?>

    suspend fun loadFolders(): List<T>? {
        state.value?.let { return it }

        var result = sourceRepository.syncFilterGroups(SourceLookup.defaultSource.apiSlug) as List<T>?

        if (result != null) {
            state.value = result
        } else {
            result = state.value
        }
        return result
    }

    suspend fun fetchFolders(refresh: Boolean): List<T>? {
        state.value?.let { return it }

        val result = sourceRepository.getFolders(refresh) as List<T>?

        if (result != null) {
            // An empty list is treated like a missing one
            val filtered = if (result.isEmpty()) null else result

            // For example, getFolders returning an empty list leaves the state untouched and falls
            // through to return the current state.
            if (filtered != null) {
                publishFolders(filtered)
                return filtered
            }
        }

        return state.value
    }

    suspend fun loadFolderItems(
        siteId: String,
        refresh: Boolean
    ): List<FilterGroup>? {
        val folders = reloadFolders(refresh) as List<FilterGroup>?
        val filterGroups = folders?.toMutableList()
        // The groups are copied, so the filter below leaves the cached ones whole.
        filterGroups?.replaceAll { FilterGroup(it.title, it.tag, it.items, it.groupType) }

        // Each group keeps only the FilterState items whose values hold the site id.
        // siteId.toInt() throws NumberFormatException for a non-numeric id.
        filterGroups?.forEach { group ->
            group.items = group.items.filter { item ->
                (item as? FilterState)?.values?.contains(siteId.toInt()) ?: false
            }
        }

        return filterGroups
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun reloadFolders(
        refresh: Boolean
    ): List<T>? {
        // Mode 0 loads synced groups, any other mode fetches them
        return when (forcedRefresh) {
            0 -> {
                // With refresh, clear() runs first so loadFolders does not return the old value.
                // Without refresh, a value from awaitValue is returned at once.
                if (refresh) {
                    clear()
                } else {
                    (awaitValue(this) as List<T>?)?.let { return it }
                }

                dataCache.scope.async { loadFolders() }.let { job ->
                    host = job
                    return job.await()
                }
            }
            else -> {
                (awaitValue(this) as List<T>?)?.let { return it }

                // In this mode refresh only reaches getFolders when nothing is cached, because
                // fetchFolders returns a cached value first.
                dataCache.scope.async { fetchFolders(refresh) }.let { job ->
                    host = job
                    return job.await()
                }
            }
        }
    }

    fun publishFolders(arg1: List<T>) {
        state.value = arg1
    }
}
