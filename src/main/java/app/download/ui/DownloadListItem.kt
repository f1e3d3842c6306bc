package app.download.ui

/** An entry of the download screens' lists (a media header, a slug row, a download's state). */
interface DownloadListItem
