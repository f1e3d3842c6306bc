/*
 * UI event with the previous and new bookmark status, each nullable.
 */
package app.comments4

import app.events.UiEvent

data class BookmarkEvent(
    val prevStatus: Int?,
    val status: Int?,
) : UiEvent
