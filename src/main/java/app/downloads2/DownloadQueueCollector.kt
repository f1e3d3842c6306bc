package app.downloads2

import kotlinx.coroutines.flow.MutableStateFlow

class DownloadQueueCollector(private val owner: DownloadViewModel) {

    suspend fun collect() {
        val collector = owner.selection as MutableStateFlow<Any?>
        val entries = owner.getLocalMangaSource().getEntries()
        // Entries are published to selection before refreshDownloads; DownloadQueueLoader reads
        // them from selection.value.
        collector.value = entries
        owner.refreshDownloads(null)
    }
}
