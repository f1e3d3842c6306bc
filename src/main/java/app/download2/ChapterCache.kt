package app.download2

import java.io.File

/**
 * The local index of one title's download: its folder, the text written to info.json and the
 * chapters written to chapters.json.
 */
class ChapterCache(private val manager: DownloadManager) {

    /** The title's data as the queue row keeps it. */
    val info: String
        get() = manager.media.data

    val directory: File
        get() = manager.direction

    val chapters = ArrayList<IndexData>()
}
