package app.reader.download

import app.download.DownloadInfo

/**
 * A shown chapter row that follows its download: [id] is its download key (ChapterItemHolder's
 * itemId), [bindLoadState] takes a new download state, [setProgress] the percent done. The
 * chapter list's collector hands each download's updates to the bound row with its key.
 */
interface ChapterItem {
    val id: Int

    fun bindLoadState(info: DownloadInfo)

    fun setProgress(progress: Int)
}
