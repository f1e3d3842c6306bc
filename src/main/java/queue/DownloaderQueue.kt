package queue

import app.download.work.DownloadQueueManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * The download manager's downloaders. [itemsFlow] holds the current list; each add and remove
 * publishes a new list, then tells [onAdded] or [onRemoved].
 */
class DownloaderQueue(capacity: Int) {
    val itemsFlow = MutableStateFlow<List<DownloadQueueManager>>(ArrayList(capacity))
    var onAdded: ((DownloadQueueManager) -> Unit)? = null
    var onRemoved: ((DownloadQueueManager) -> Unit)? = null

    /** A snapshot, so callers may remove while they iterate. */
    val items: List<DownloadQueueManager>
        get() = itemsFlow.value

    /**
     * One downloader a title: a title's new downloader takes the place of the one it had (the
     * finished or paused run whose row the downloads screen restarts), which is reported removed.
     */
    fun add(downloader: DownloadQueueManager) {
        var replaced: DownloadQueueManager? = null
        itemsFlow.update { current ->
            replaced = current.find { it.state.slugUrl == downloader.state.slugUrl }
            current.filter { it !== replaced } + downloader
        }
        replaced?.let { onRemoved?.invoke(it) }
        onAdded?.invoke(downloader)
    }

    /** Whether a downloader is loading or downloading now (the storage screen waits for none). */
    fun hasActive(): Boolean = items.any { it.state.status.isInProgress() }

    /** A downloader that is not queued is left alone and not reported. */
    fun remove(downloader: DownloadQueueManager) {
        var removed = false
        itemsFlow.update { current ->
            removed = downloader in current
            current - downloader
        }
        if (removed) onRemoved?.invoke(downloader)
    }
}
