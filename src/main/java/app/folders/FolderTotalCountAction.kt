/*
 * Fetches per-folder counts for the shown or signed-in user and posts them with an added total
 * entry.
 */
package app.folders

import api.SourceLookup

suspend fun FoldersViewModel.folderTotalCountAction() {
    val id = user?.id ?: authManager.authUser?.id

    val counts = remoteSource.pageApi
        .fetchFolderCounts(SourceLookup.defaultSource.apiSlug, id)

    if (counts != null) {
        // E.g. counts 2 and 3 give 5.
        val totalBookmarks = counts.values.sumOf { it.second }
        // Key 0 holds the total over all folders
        counts[0] = Pair("Все", totalBookmarks)
        tabCounts.postValue(counts)
    }
}
