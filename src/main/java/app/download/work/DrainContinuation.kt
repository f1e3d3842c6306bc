/*
 * Asks the current downloader to cancel all its work; the queue itself is not touched here.
 */
package app.download.work

suspend fun DownloadQueueManager.drain() {
    getDownloader().cancelAll()
}
