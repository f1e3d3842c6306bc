/*
 * Fetches the media's details from the remote profile API and saves them in the owner's
 * bookmarkStore. Any throwable is printed and the result becomes null.
 */
package app.reader2

import app.manga.data.MangaDetails
import kotlinx.coroutines.CoroutineScope

internal class ChapterFetchLambda(private val owner: ReaderViewModel2) : suspend (CoroutineScope) -> MangaDetails? {
    override suspend fun invoke(scope: CoroutineScope): MangaDetails? {
        return try {
            owner.remoteSource.profileApi.loadDetails(owner.media).also {
                // The details are stored only on success, so a failed fetch leaves the earlier
                // bookmarkStore value in place.
                owner.bookmarkStore = it
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }
}
