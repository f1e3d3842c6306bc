/*
 * UI event for a media rating, with an optional folder and rating.
 */
package app.folders

import app.events.UiEvent

data class RatingEvent(
    val folderId: Int?,
    val mediaId: Long,
    val rating: Int?,
) : UiEvent
