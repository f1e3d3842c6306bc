/*
 * Forwards a list of download queue entries to the wrapped collector only if some entry's
 * state.slugUrl equals key; other lists, including empty ones, are dropped.
 */
package app.download

import app.download.work.DownloadQueueManager
import kotlinx.coroutines.flow.FlowCollector

class ItemFilterCollector(
    private val upstream: FlowCollector<List<DownloadQueueManager>>,
    private val key: String,
    private val i: Int
) : FlowCollector<List<DownloadQueueManager>> {
    override suspend fun emit(value: List<DownloadQueueManager>) {
        // Both branches run the same test, so i has no effect on the result.
        when (i) {
            0 -> {
                val containsKey = value.any { it.state.slugUrl == key }
                if (containsKey) {
                    upstream.emit(value)
                }
            }

            else -> {
                val containsKey = value.any { it.state.slugUrl == key }
                if (containsKey) {
                    upstream.emit(value)
                }
            }
        }
    }
}
