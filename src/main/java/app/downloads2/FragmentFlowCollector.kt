package app.downloads2

import app.download.work.DownloadQueueManager
import app.reader.progress.DownloadInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Takes the values of one of the download screen's flows while [scope] is active. [mode] names
 * the flow: 0 the downloaders in the queue (kept as the fragment's downloadItems), 1 a download's
 * progress (shown in its row), 2 the loading flag (shown by the refresh indicator).
 */
class FragmentFlowCollector(
    val scope: CoroutineScope,
    val fragment: DownloadsFragment,
    val mode: Int
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> fragment.downloadItems = value as List<DownloadQueueManager>?
            1 -> fragment.updateActiveProgress(value as DownloadInfo)
            2 -> fragment.binding.swipeRefresh.isRefreshing = value as Boolean
            else -> throw IllegalStateException("mode $mode")
        }
    }
}
