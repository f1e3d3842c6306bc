package app.download

/**
 * A download's state with the error that ended it, if any.
 */
class DownloadStateInfo(val state: DownloadState, val error: String?)
