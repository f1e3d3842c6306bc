/*
 * Loads manga details and local chapter lists, choosing between the remote profile API and the
 * chapter cache. Details come from one source with a null fallback to the other, and local details
 * are read only for one source id.
 */
package app.library

import api.ApiClient
import api.SourceLookup
import app.chapters.ChapterCache
import app.manga.data.MangaDetails
import app.sort.SortComparator
import org.json.JSONException
import kotlin.coroutines.cancellation.CancellationException
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter

class MediaChapterRepository(
    val remoteSource: ApiClient,
    val localSource: ChapterCache,
    val mangaRepository: ChapterRepository
) {

    @Throws(JSONException::class)
    suspend fun loadMangaDetails(media: Media, preferLocal: Boolean): MangaDetails? {
        // preferLocal decides which source is tried first; the second runs only when the first
        // returns null.
        return if (preferLocal) {
            localChapterDetails(media) ?: remoteSource.profileApi.loadDetails(media)
        } else {
            remoteSource.profileApi.loadDetails(media) ?: localChapterDetails(media)
        }
    }

    private suspend fun localChapterDetails(media: Media): MangaDetails? {
        val sourceId = SourceLookup.getSourceId(media.sourceId)
        // Only a looked-up source id of 3 reads the cache; any other id yields null, sending
        // callers to the remote result.
        return if (sourceId == 3) localSource.readMediaInfo(media.slugUrl) else null
    }

    suspend fun groupMediaChapters(slug: String, sourceId: Int): List<Chapter>? {
        val rawChapters = try {
            localSource.findChapterDirs(slug, sourceId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        } ?: return null
        // Sorts and groups by numeric chapter number like ChapterRepository.groupChapters, with
        // different comparator arguments.
        val groups = rawChapters.sortedWith(SortComparator(10)).groupBy { it.number.toFloatOrNull() }
        return buildList {
            groups.values.forEach { group ->
                addAll(group.sortedWith(SortComparator(11)).toMutableList())
            }
        }
    }
}
