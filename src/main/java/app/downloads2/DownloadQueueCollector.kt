/*
 * Puts all local media into selection, then calls refreshDownloads(null) so the list is rebuilt
 * from it.
 */
package app.downloads2

class DownloadQueueCollector(private val owner: DownloadsViewModel) {

    suspend fun collect() {
        val collector = owner.selection
        val entries = owner.localMangaSource.loadAllMedia()
        collector.value = entries
        owner.refreshDownloads(null)
    }
}
