/*
 * Pairs a download state with an optional file path.
 */
package app.download

data class DownloadInfo(
  val state: DownloadState,
  val path: String?
)
