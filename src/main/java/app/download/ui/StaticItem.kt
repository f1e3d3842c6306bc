package app.download.ui

/** A row of the download lists drawn by a fixed view that shows no data of its own. */
class StaticItem : DownloadListItem
