/*
 * Loads chapter lists and chapter contents by combining a remote API client with a local chapter
 * cache. loadChapters tries one source and falls back to the other when the first yields null.
 * fetchChapters turns any remote exception into null so that fallback can run. mergeChapters
 * fetches the remote list, builds a grouped local list through groupChapters, and copies local
 * path and error state onto the matching remote objects in place.
 */
package app.library

import api.ApiClient
import app.chapters.ChapterCache
import app.sort.SortComparator
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

class ChapterRepository(
    val remoteSource: ApiClient,
    val localSource: ChapterCache
) {

    suspend fun loadChapters(
        slug: String,
        sourceId: String,
        chapter: Chapter,
        branch: Branch?,
        forceSttSchema: String,
        preferLocal: Boolean
    ): List<Any>? {
        // With preferLocal the cache is read first and the network is used only when it returns
        // null; otherwise the order is reversed, and null means both sources gave nothing.
        return if (preferLocal) {
            localSource.readChapterZipEntries(chapter, branch)
                ?: fetchChapters(slug, sourceId, chapter, branch, forceSttSchema)
        } else {
            fetchChapters(slug, sourceId, chapter, branch, forceSttSchema)
                ?: localSource.readChapterZipEntries(chapter, branch)
        }
    }

    suspend fun groupChapters(slug: String, sourceId: Int): List<Chapter>? {
        val rawChapters = localSource.findChapterDirs(slug, sourceId) ?: return null
        // groupBy keeps keys in first-seen order, so groups follow the first sort; numbers that
        // fail to parse all share one null-keyed group.
        val groups = rawChapters.sortedWith(SortComparator(8)).groupBy { it.number.toFloatOrNull() }
        return buildList {
            // Each group is re-sorted with a second comparator and the groups are concatenated in
            // order.
            groups.values.forEach { group ->
                addAll(group.sortedWith(SortComparator(9)).toMutableList())
            }
        }.toMutableList()
    }

    suspend fun mergeChapters(slug: String, sourceId: String, forceSttSchema: String, sourceIdInt: Int?): List<Chapter>? {
        val chapters = try {
            remoteSource.searchApi.getChapters(slug, sourceId, forceSttSchema)
        } catch (e: Throwable) {
            e.printStackTrace()
            // With a numeric source id, a remote failure ends the merge with null; only without
            // one does it continue to the cache fallback.
            if (sourceIdInt != null) return null
            null
        }
        val cachedChapters = try {
            // Without a numeric id the cache is searched under source 1, and any cache exception
            // becomes null.
            groupChapters(slug, sourceIdInt ?: 1)
        } catch (e: Throwable) {
            null
        }
        // With no remote list, only error-free cached chapters are returned, or null when none
        // remain.
        if (chapters == null) return cachedChapters?.filter { chapter ->
            chapter.error == null
        }?.ifEmpty { null }
        // Carry the local state of cached chapters and branches over to the remote ones
        if (cachedChapters != null) {
            cachedChapters.forEach { local ->
                val matching = chapters.find { remote ->
                    remote.id == local.id
                }
                if (matching != null) {
                    val localBranches = local.branches
                    if (localBranches != null) {
                        localBranches.forEach { localBranch ->
                            val remoteBranches = matching.branches
                            if (remoteBranches != null) {
                                val remoteBranch = remoteBranches.find { remote ->
                                    remote.branchId == localBranch.branchId
                                }
                                if (remoteBranch != null) {
                                    // The path is copied only from an error-free branch that has
                                    // one, while the error is copied every time, overwriting the
                                    // remote value even with null.
                                    if (localBranch.error == null && localBranch.hasLocalPath()) {
                                        remoteBranch.localPath = localBranch.localPath
                                    }
                                    remoteBranch.error = localBranch.error
                                }
                            }
                        }
                    }
                    // The same rule as for branches applies to the chapter itself.
                    if (local.error == null && local.hasLocalPath()) {
                        matching.localPath = local.localPath
                    }
                    matching.error = local.error
                }
            }
        }
        return chapters
    }

    private suspend fun fetchChapters(slug: String, sourceId: String, chapter: Chapter, branch: Branch?, forceSttSchema: String): List<Any>? {
        return try {
            remoteSource.searchApi.getChapterDetails(slug, sourceId, chapter, branch?.branchId, forceSttSchema)
        } catch (e: Throwable) {
            null
        }
    }
}
