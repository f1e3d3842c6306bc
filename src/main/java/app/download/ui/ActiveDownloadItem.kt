package app.download.ui

import app.download.DownloadState
import app.reader.progress.DownloadInfo

/** A row of a download in the queue: its [source] info and [priority], the count of its failed chapters. */
class ActiveDownloadItem(
    var source: DownloadInfo,
    val priority: Int = 0,
) : DownloadListItem {

    /**
     * info keeps the state from construction time, but isActive reads source.status each time, so
     * the two can differ after status changes.
     */
    var info: DownloadState = source.status

    val isActive: Boolean
        get() = source.status.isInProgress || source.status.isQueued

     override fun equals(other: Any?): Boolean {
         if (this === other) return true
         if (other !is ActiveDownloadItem) return false

         if (source != other.source) return false
         if (priority != other.priority) return false
         if (info != other.info) return false

         return true
     }

     /**
      * The hash uses the mutable source and info. Changing them while the object sits in a
      * hash-based set breaks lookup.
      */
     override fun hashCode(): Int {
         var result = source.hashCode()
         result = 31 * result + priority
         result = 31 * result + info.hashCode()
         return result
     }
}
