/*
 * Event carrying a media item's bookmark status change, optionally with its model.
 */
package app.folders

import app.events.UiEvent
import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel

data class BookmarkChangeEvent(
    val mediaId: Long,
    val model: BookmarkModel? = null,
    val status: Int?,
    val prevStatus: Int? = null,
) : UiEvent
