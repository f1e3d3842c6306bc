/*
 * Mutable record of one episode's download, keyed by root slug, book id and chapter id, with
 * lazily created progress and status flows. progress turns the progress flow's number into a
 * percentage of total, and status falls back to NONE. cacheKey builds a key from volume, number,
 * book and an optional chapter. matchesPath compares ids, with -1 standing for no chapter.
 * updateStatus skips the write when the state is unchanged and otherwise swaps in a new state
 * info.
 */
package app.reader.progress

import app.download.DownloadState
import app.download.DownloadStateInfo
import app.flows.FlowInitializer
import app.states.StateFlowDefaults
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class EpisodeDownload(
    val rootSlug: String,
    val bookId: Long,
    val chapterId: Long,
    val sourceId: String,
    val rootId: String?,
    val volume: String,
    val number: String,
    val order: Int,
    var server: String,
    var current: Int,
    var total: Int,
    val data: String,
    var downloadedBytesInfo: Long,
    var combinePagesCount: Long,
    var extra: String?,
    val timestamp: Long
) {
    var parallelChapters: Boolean = false
    /**
     * Hash of the joined string, for example "ab" with ids 12 and 3 hashes "ab123", the same
     * string that "ab" with ids 1 and 23 produces.
     */
    var hashCode: Int = (rootSlug + bookId + chapterId).hashCode()
    var retryCount: Int = 0

    val progressFlowInfo: Lazy<Any?> = lazy(FlowInitializer(3, this))
    val statusFlowInfo: Lazy<Any?> = lazy(StateFlowDefaults.episodeState)

    val progressFlow: Flow<*>
        get() = progressFlowInfo.value as Flow<*>

    val statusFlow: Flow<*>
        get() = statusFlowInfo.value as Flow<*>

    val status: DownloadState
        get() {
            val info = (statusFlow as MutableStateFlow<*>).value as DownloadStateInfo?
            return info?.state ?: DownloadState.NONE
        }

    /**
     * Example: a flow value of 5 with total 20 gives 25; a total of 0 gives infinity, clamped to
     * 100, or NaN, which becomes 0.
     */
    val progress: Int
        get() = (((progressFlow as MutableStateFlow<*>).value as Number).toFloat() / total * 100.0f).toInt()
            .coerceIn(0, 100)

    /**
     * Example: volume "1", number "12", bookId 345 and chapterId 6 give "v1-n12-345-b6"; chapterId
     * -1 drops the suffix, giving "v1-n12-345".
     */
    val cacheKey: String
        get() {
            val sb = StringBuilder()
            sb.append("v").append(volume).append("-")
            sb.append("n").append(number).append("-")
            sb.append(bookId)
            if (chapterId != -1L) {
                sb.append("-b").append(chapterId)
            }
            return sb.toString()
        }

    fun matchesPath(id: Long, chapter: Long?): Boolean {
        // A null chapter matches only an episode whose chapterId is -1.
        return bookId == id && chapterId == (chapter ?: -1L)
    }

    fun updateStatus(state: DownloadState, error: String?) {
        val info = (statusFlow as MutableStateFlow<*>).value as DownloadStateInfo?
        if (info?.state == state) return
        val flow = statusFlow as MutableStateFlow<Any?>
        // Retries until compareAndSet accepts the swap from the value just read.
        while (true) {
            val current = flow.value
            if (flow.compareAndSet(current, current?.let { DownloadStateInfo(state, error) } ?: DownloadStateInfo(state, error))) {
                break
            }
        }
    }
}
