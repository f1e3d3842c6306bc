package app.download.ui

import app.download.status.DownloadStatus
import app.download.task.DownloadTask

class DownloadState(
    var status: DownloadTask,
    val priority: Int = 0,
) : DownloadListItem {

    /**
     * media keeps the state from construction time, but isActive reads status.state each time, so
     * the two can differ after status changes.
     */
    var media: DownloadStatus = status.state

    val isActive: Boolean
        get() = status.state.isRunning() || status.state.isQueued()

     override fun equals(other: Any?): Boolean {
         if (this === other) return true
         if (other !is DownloadState) return false

         if (status != other.status) return false
         if (priority != other.priority) return false
         if (media != other.media) return false

         return true
     }

     /**
      * The hash uses the mutable status and media. Changing them while the object sits in a
      * hash-based set breaks lookup.
      */
     override fun hashCode(): Int {
         var result = status.hashCode()
         result = 31 * result + priority
         result = 31 * result + media.hashCode()
         return result
     }
}
