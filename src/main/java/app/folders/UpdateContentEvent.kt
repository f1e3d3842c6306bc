/*
 * UI event that pairs a media bookmark with a chapter and an optional item number.
 */
package app.folders

import app.events.UiEvent
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.manga.Chapter

data class UpdateContentEvent(
    val mediaId: Long,
    val bookmark: Bookmark,
    val chapter: Chapter,
    val itemNumber: Int?,
) : UiEvent
