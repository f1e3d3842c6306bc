package app.flows

import app.reader.progress.DownloadInfo
import app.reader.progress.EpisodeDownload
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Creates a download's progress flow, for lazy: kind 3 an EpisodeDownload's (pages done, starting
 * from its stored count), kind 4 a DownloadInfo's (chapters done, starting from its completed count).
 */
class FlowInitializer(private val kind: Int, private val owner: Any) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        3 -> MutableStateFlow<Number>((owner as EpisodeDownload).current)
        else -> MutableStateFlow<Number>((owner as DownloadInfo).completedCount.toFloat())
    }
}
