package app.download.ui

/** An entry of the download queue list. */
interface DownloadItem : DownloadListItem
