package ru.zenvavo.ui.home.model

import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter

/**
 * One entry of the latest updates: the title, its newest chapter, when it came out and how many
 * chapters came with it. [listPage] is the list page the entry was loaded with. A loading row
 * ([isPlaceholder], which load more adds while a page loads) has no title or chapter.
 */
data class ContinueItem(
    val media: Media? = null,
    val chapter: Chapter? = null,
    val timestamp: Long = 0L,
    val chapterCount: Int = 0,
    val ageRestriction: String? = null,
    val listPage: Int,
) {
    var isPlaceholder = false
}
