/*
 * Wraps a media entry as a list row, and equality is identity.
 */
package app.download.ui

import entry.MediaEntry

internal class MediaItem2(val model: MediaEntry) : DownloadListItem
