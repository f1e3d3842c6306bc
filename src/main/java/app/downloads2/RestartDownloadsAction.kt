package app.downloads2

class RestartDownloadsAction(private val owner: DownloadViewModel, private val mangaUrl: String, private val mangaTitle: String, private val forceRefresh: Boolean) {

    suspend fun run() {
        val manager = owner.downloadManager
        // Notification id 2 is cancelled before the title is queued again.
        manager.getNotifier().getNotificationManager().cancel(2)
        manager.addToQueue(mangaUrl, mangaTitle, forceRefresh)
    }
}
