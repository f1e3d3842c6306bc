package ru.zenvavo.ui.home.model

import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter

/**
 * One entry of the latest updates: the title, its newest chapter, when it came out and how many
 * chapters came with it. [page] is the list page the entry was loaded with.
 */
data class ContinueItem(
    val media: Media,
    val chapter: Chapter,
    val timestamp: Long,
    val chapterCount: Int,
    val ageRestriction: String?,
    val page: Int,
)
