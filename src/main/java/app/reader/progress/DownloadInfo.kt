/*
 * Mutable record of a whole title's download, with progress and status state flows created lazily
 * on first access. updateProgress combines the finished episode count with one episode's
 * percentage into overall progress across chapterCount episodes. It then publishes the fractional
 * episode count, not the percentage, to the progress flow. status reads the status flow and falls
 * back to NONE when it holds null.
 */
package app.reader.progress

import app.download.DownloadState
import app.download.DownloadStateInfo
import app.flows.FlowInitializer
import app.states.StateFlowDefaults
import kotlinx.coroutines.flow.MutableStateFlow

class DownloadInfo(
    var slugUrl: String = "",
    var id: Long = 0L,
    var name: String = "",
    var cover: String = "",
    var model: String = "",
    var sourceId: String = "",
    var path: String = "",
    var data: String = "",
    var total: Long = 0L
) {
    var downloadedBytesInfo: Long = 0L
    var combinePagesCount: Long = 0L
    var completedCount: Int = 0
    var chapterCount: Int = 0
    var parallelChapters: Boolean = false
    var progress: Int = 0

    val progressFlowInfo: Lazy<Any?> = lazy(FlowInitializer(4, this))
    val statusFlowInfo: Lazy<Any?> = lazy(StateFlowDefaults.titleState)

    val status: DownloadState
        get() {
            val info = (statusFlowInfo.value as MutableStateFlow<*>).value as DownloadStateInfo?
            return info?.state ?: DownloadState.NONE
        }

    // Adds the episode's share of progress to the completed episodes.
    fun updateProgress(downloadEntity: EpisodeDownload) {
        val completed = completedCount.toFloat()
        val value = downloadEntity.progress / 100.0f * 1.0f + completed
        // Example: completedCount 2, episode progress 50 and chapterCount 4 give value 2.5 and
        // progress 62; chapterCount 0 divides to infinity, clamped to 100, or NaN, which becomes
        // 0.
        progress = (value / chapterCount * 100.0f).toInt().coerceIn(0, 100)
        val flow = progressFlowInfo.value as MutableStateFlow<Any?>
        flow.value = value
    }

    /**
     * Compare-and-set loop: if the stored info already has this state it is written back
     * unchanged, keeping its other field; otherwise a new info with a null second field replaces
     * it. The loop retries when another writer changes the value between the read and the swap.
     */
    fun setStatus(state: DownloadState) {
        val flow = statusFlowInfo.value as MutableStateFlow<Any?>
        while (true) {
            val current = flow.value
            var info = current as DownloadStateInfo?
            if (info?.state != state) {
                info = DownloadStateInfo(state, null)
            }
            if (flow.compareAndSet(current, info)) break
        }
    }
}
