/*
 * Refreshes the per-folder counts behind a FoldersViewModel's tabs, either by restarting the
 * model's full refresh job or by fetching the counts, adding a total entry at key 0 and posting
 * the map.
 */
package app.folders

import api.SourceLookup

class CountsRefresher(
    private val viewModel: FoldersViewModel,
    private val reset: Boolean
) {
    suspend fun refreshCounts() {
        if (reset) {
            viewModel.pendingJob?.cancel(null)
            viewModel.pendingJob = viewModel.refresh(true)
        } else {
            val api = viewModel.remoteSource.pageApi
            val res = api.fetchFolderCounts(
                SourceLookup.defaultSource.apiSlug,
                viewModel.user?.id ?: viewModel.authManager.authUser?.id
            )
            if (res != null) {
                // Key 0 holds the total over all folders
                res[0] = Pair("Все", res.values.sumOf { it.second })
                viewModel.tabCounts.postValue(res)
            }
            // This runs after both a posted result and a null response, so tab visibility is
            // recomputed even when no counts arrive.
            viewModel.updateTabVisibility()
        }
    }
}
