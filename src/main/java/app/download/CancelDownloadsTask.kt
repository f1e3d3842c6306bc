/*
 * Asks each registered queue listener's view model to refresh its downloads, passing null.
 */
package app.download

internal class CancelDownloadsTask(private val owner: DownloadManager, private val slug: String) {

    suspend fun run() {
        owner.queueListeners.forEach { view ->
            view.viewModel.refreshDownloads(null)
        }
    }

}
