/*
 * Passes its slug, source, account and optional download id on to the owner's deleteDownload in
 * one suspend call.
 */
package app.download

internal class RetryDownloadTask(
    private val owner: DownloadManager,
    private val slugUrl: String,
    private val sourceId: String,
    private val account: Long,
    private val downloadId: Long?
) {

    suspend fun run() {
        owner.deleteDownload(slugUrl, sourceId, account, downloadId)
    }

}
