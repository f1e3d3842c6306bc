/*
 * UI event carrying the chapter id from the last bookmark save.
 */
package app.sync

import app.events.UiEvent

data class BookmarkEvent(val chapterId: Long?) : UiEvent
