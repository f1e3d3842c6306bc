package app.comments4

/** Sent on the title page's event channel when its view model starts over: the page redraws its tabs. */
object ReloadEvent
