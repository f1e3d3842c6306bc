/*
 * Routes values from three kinds of flows into an archive fragment's UI. Depending on kind, it
 * replaces the adapter's item list, applies progress to a download, or applies a download state.
 * Progress and state updates first look for a pending view holder whose entity hashCode matches
 * the emitted download. If there is none, they look for a matching EpisodeItem in the adapter's
 * items.
 */
package app.archive.ui

import app.download.DownloadState
import app.reader.progress.EpisodeDownload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// kind 0 submits a new item list, 1 updates download progress, any other value reacts to a download state change
class ItemsUpdateCollector(scope: CoroutineScope, val owner: ArchiveOptionsFragment, val kind: Int) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // The nullable cast lets a null emission pass straight through to the adapter.
                val list = value as List<Any>?
                owner.adapter.items = list
            }
            1 -> {
                val next = value as EpisodeDownload
                val max = next.progress
                // Pending holders take priority: a match is updated directly and the adapter list
                // is not searched.
                val pendingItem = owner.pendingItems.firstOrNull { pending ->
                    (pending as ItemViewHolder).item.entity.hashCode == next.hashCode
                } as ItemViewHolder?
                if (pendingItem != null) {
                    // The max argument is the download's own progress value, while current and
                    // total are converted to Float.
                    pendingItem.updateProgress(next.current.toFloat(), next.total.toFloat(), max)
                    return
                }

                // Items that are not EpisodeItem instances are skipped by the safe cast, so mixed
                // lists are tolerated.
                val existingItem = owner.adapter.items.firstOrNull { item ->
                    val libItem = item as? EpisodeItem
                    libItem?.entity?.hashCode == next.hashCode
                } as? EpisodeItem

                if (existingItem != null) {
                    // The matching list item keeps its place and only has its entity replaced with
                    // the emitted download.
                    existingItem.entity = next
                }
            }
            else -> {
                val next = value as EpisodeDownload
                // Reads the current value of the download's status flow; a null state ends this
                // emission with no change.
                val state = (next.statusFlow as kotlinx.coroutines.flow.StateFlow<*>).value as app.download.DownloadStateInfo? ?: return
                // Any state other than SUCCEEDED is shown on the matching pending holder or list
                // item. SUCCEEDED is handed to the owner by hashCode.
                if (state.state != DownloadState.SUCCEEDED) {
                    val pendingItem = owner.pendingItems.firstOrNull { pending ->
                        (pending as ItemViewHolder).item.entity.hashCode == next.hashCode
                    } as ItemViewHolder?
                    if (pendingItem != null) {
                        pendingItem.bindState(state.state, state.error)
                        return
                    }

                    val existingItem = owner.adapter.items.firstOrNull { item ->
                        val libItem = item as? EpisodeItem
                        libItem?.entity?.hashCode == next.hashCode
                    } as? EpisodeItem

                    if (existingItem != null) {
                        existingItem.entity = next
                    }
                } else {
                    owner.markItemFinished(next.hashCode)
                }
            }
        }
    }
}
