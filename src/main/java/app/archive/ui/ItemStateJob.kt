/*
 * Asks the fragment's view model download manager to start the downloader for one item.
 */
package app.archive.ui

import app.reader.progress.EpisodeDownload

suspend fun ItemStateJob(owner: ArchiveOptionsFragment, item: EpisodeDownload) {
    owner.viewModel.downloadManager.startDownloader(item)
}
