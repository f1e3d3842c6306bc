/*
 * Value pairing a Long id with a Chapter, compared by both.
 */
package app.download2

import ru.zenvavo.client.model.media.manga.Chapter

data class IndexData(
    val id: Long,
    val content: Chapter,
)
