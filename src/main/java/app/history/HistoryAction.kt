package app.history

/** Event: the history entry of the title [entryId] was deleted. */
class HistoryAction(val entryId: Long)
