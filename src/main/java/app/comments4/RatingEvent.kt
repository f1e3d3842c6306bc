/*
 * UI event carrying a media id and an optional untyped rating triple.
 */
package app.comments4

import app.events.UiEvent

data class RatingEvent(val mediaId: Long, val rating: Triple<*, *, *>?) : UiEvent
