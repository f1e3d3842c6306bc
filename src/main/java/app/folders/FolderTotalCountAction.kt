package app.folders

import api.SourceLookup

suspend fun FoldersViewModel.folderTotalCountAction() {
    val id = (user ?: authManager.user)?.id

    val counts = remoteSource.api()
        .getFolderCounts(SourceLookup.source.siteId, id)

    if (counts != null) {
        // The sum is taken before key 0 is written, so the total never counts itself.
        val totalBookmarks = counts.values.sumOf { it.second }
        // Key 0 holds the total over all folders
        counts[0] = Pair("Все", totalBookmarks)
        tabCounts.f(counts)
    }
}
