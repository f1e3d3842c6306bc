/*
 * Returns the media details while sharing one Deferred through the owner's mediaPageCache and the
 * result through bookmarkStore, so callers can reuse a running fetch.
 */
package app.reader2

import app.manga.data.MangaDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class ChapterPreloader(private val owner: ReaderViewModel2) : suspend (CoroutineScope) -> MangaDetails? {

    // Waits for a running load, else returns the cached details, else starts a new load.
    override suspend fun invoke(scope: CoroutineScope): MangaDetails? {
        val activeCache = owner.mediaPageCache
        if (activeCache != null && activeCache.isActive) {
            // join does not rethrow a failure, and ChapterFetchLambda already catches errors. The
            // value returned is whatever bookmarkStore then holds, and it may be null.
            owner.mediaPageCache?.join()
            return owner.bookmarkStore
        }

        val cachedDetails = owner.bookmarkStore
        if (cachedDetails != null) {
            return cachedDetails
        }

        // The new Deferred is stored before awaiting, so callers that arrive meanwhile join it
        // instead of starting another fetch.
        val refreshedCache = scope.async(block = ChapterFetchLambda(owner))
        owner.mediaPageCache = refreshedCache
        return refreshedCache.await()
    }
}
