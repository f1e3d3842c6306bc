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
                // The kind 0 flow must emit lists of EpisodeItem.
                val list = value as List<EpisodeItem>
                owner.adapter.submitList(list)
            }
            1 -> {
                val next = value as EpisodeDownload
                val max = next.maxProgress
                // A pending view holder takes the progress directly. The adapter item is updated
                // only when no holder matches.
                val pendingItem = owner.pendingItems.firstOrNull { pending ->
                    (pending as ItemViewHolder).getItem().download.hash == next.hash
                } as ItemViewHolder?
                if (pendingItem != null) {
                    pendingItem.updateProgress(next.progress, next.retryCount, max)
                    return
                }

                val existingItem = owner.adapter.items.firstOrNull { item ->
                    val libItem = item as? EpisodeItem
                    libItem?.download?.hash == next.hash
                } as? EpisodeItem

                // A hash that matches neither a holder nor an item is ignored.
                if (existingItem != null) {
                    existingItem.download = next
                }
            }
            else -> {
                val next = value as EpisodeDownload
                // A download with no status yet is skipped.
                val state = next.statusFlow().value ?: return
                // Finished downloads are handed to markItemFinished instead of being rebound.
                if (state.state != DownloadState.SUCCEEDED) {
                    val pendingItem = owner.pendingItems.firstOrNull { pending ->
                        (pending as ItemViewHolder).getItem().download.hash == next.hash
                    } as ItemViewHolder?
                    if (pendingItem != null) {
                        pendingItem.bind(state.state, next.path)
                        return
                    }

                    val existingItem = owner.adapter.items.firstOrNull { item ->
                        val libItem = item as? EpisodeItem
                        libItem?.download?.hash == next.hash
                    } as? EpisodeItem

                    if (existingItem != null) {
                        existingItem.download = next
                    }
                } else {
                    owner.markItemFinished(next.hash)
                }
            }
        }
    }
}
