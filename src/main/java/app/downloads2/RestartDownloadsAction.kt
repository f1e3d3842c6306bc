package app.downloads2

/**
 * Cancels notification 2, then re-queues the manga through the download manager with the given
 * URL, title and refresh flag.
 */
class RestartDownloadsAction(private val owner: DownloadsViewModel, private val mangaUrl: String, private val mangaTitle: String, private val forceRefresh: Boolean) {

    suspend fun run() {
        val manager = owner.downloadManager
        manager.notifier.notificationManager.cancel(2)
        manager.addToQueue(mangaUrl, mangaTitle, forceRefresh)
    }
}
