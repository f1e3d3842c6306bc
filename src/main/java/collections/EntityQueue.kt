package collections

import app.reader.progress.EpisodeDownload
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * A downloader's queued episodes. Its iterator allows removal while other coroutines add items;
 * [removed] tells observers of each item that [notifyRemoved] reports as taken out.
 */
class EntityQueue : ConcurrentLinkedQueue<EpisodeDownload>() {
    private val removedFlow = MutableSharedFlow<EpisodeDownload>(extraBufferCapacity = 64)

    val removed: SharedFlow<EpisodeDownload> get() = removedFlow

    fun notifyRemoved(entity: EpisodeDownload) {
        removedFlow.tryEmit(entity)
    }
}
