package app.archive.ui

import app.reader.progress.EpisodeDownload

/** A row of the per-title download queue for one queued chapter. */
class EpisodeItem(var entity: EpisodeDownload)

/** The row above the queued chapters, with the queue's buttons. */
object HeaderListItem

/** A row with only a message, shown when no chapter is queued. */
data class MessageListItem(val message: String)
