/*
 * UI event for a chapter bookmark, carrying a chapter that may be null.
 */
package app.comments4

import ru.zenvavo.client.model.media.manga.Chapter
import app.events.UiEvent

data class ChapterBookmarkEvent(
    val chapter: Chapter?,
) : UiEvent
