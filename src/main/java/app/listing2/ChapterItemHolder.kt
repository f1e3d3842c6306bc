package app.listing2

import app.download.DownloadState

/**
 * A chapter row that can be downloaded: its download's [state] and [progress] (percent, -1 when
 * none runs) are kept on the row, and [itemId] keys it to its download and its selection.
 */
interface ChapterItemHolder : ListItem {
    var state: DownloadState
    var progress: Int

    fun itemId(): Int
}

/** The key of a chapter's download in [branchId]: the hash of "<chapter id><branch id, 0 for none>". */
fun downloadKey(chapterId: Long, branchId: Long?): Int =
    "$chapterId${branchId?.takeIf { it != -1L } ?: 0L}".hashCode()
