/*
 * Holds one chapter row together with its title's fields, and splits them into the client's
 * Chapter and Media models.
 */
package chapter.model

import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter

class MangaChapterData(
    val mediaId: Long,
    val name: String,
    val imageUrl: String,
    val slugUrl: String,
    val type: String,
    val model: String,
    val source: String,
    val chapterId: Long,
    var lastPage: Int?,
    val isRead: Boolean,
    val timestamp: Long,
    val volume: String,
    val number: String,
    val branchId: Long?,
    val translator: String?,
    val pageCount: Int,
    val position: Int,
) {
    fun toChapter(): Chapter {
        // Passes the chapter's page count as the Chapter's progress.
        return Chapter(chapterId, volume, number, progress = pageCount)
    }

    fun toMedia(): Media {
        return Media(name, imageUrl, slugUrl, type = type, model = model, sourceId = source, timestamp = mediaId)
    }
}
