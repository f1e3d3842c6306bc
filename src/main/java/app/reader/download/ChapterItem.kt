package app.reader.download

import androidx.recyclerview.selection.SelectionTracker
import app.download.DownloadInfo

/**
 * A shown chapter row that follows its download: [id] is its download key (ChapterItemHolder's
 * itemId), [bindLoadState] takes a new download state, [setProgress] the percent done. The
 * chapter list's collector hands each download's updates to the bound row with its key.
 * [bindSelection] shows the row in or out of the selection mode of [selectionTracker].
 */
interface ChapterItem {
    val id: Int

    fun bindLoadState(info: DownloadInfo)

    fun setProgress(progress: Int)

    fun bindSelection(selectionTracker: SelectionTracker<Long>, isSelected: Boolean)
}
