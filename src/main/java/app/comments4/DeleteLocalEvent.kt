package app.comments4

import app.events.UiEvent

/** Sent on the title page's event channel when downloaded chapters were deleted: [count] chapters remain. */
data class DeleteLocalEvent(val count: Int) : UiEvent
