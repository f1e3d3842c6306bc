package app.reader2

import android.view.View
import app.callbacks.PlayerCallback
import app.delegates.ListAdapter
import app.listing2.BranchItem
import app.listing2.BranchItem2
import app.listing2.ChapterItemHolder
import app.listing2.ListItem
import app.reader.progress.EpisodeDownload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class ReaderStateCollector(
    coroutineScope: CoroutineScope,
    private val fragment: ChapterListFragment,
    private val side: Int
) : FlowCollector<Any?> {
    /**
     * Side picks the handler: 0 branch list, 1 chapter list, anything else download progress.
     */
    override suspend fun emit(value: Any?) {
        when (side) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                value as List<ListItem>?

                val binding = fragment.binding!!

                val recyclerView = binding.recyclerViewBranches
                // A null or empty list hides the branch list rather than showing it blank.
                recyclerView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE

                val adapter = fragment.branchAdapter.value as ListAdapter
                adapter.setItems(value)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                value as List<ListItem>?
                if (value != null) {
                    with(fragment.viewModel) {
                        val branchId = branchId
                        // Multi-branch marking needs a chosen branch, a current chapter with
                        // several branches, and branchIndex -1.
                        val isMultiBranch =
                            branchId != null && currentChapter?.hasMultipleBranches() == true && branchIndex == -1
                        // Flags are set on every item before setItems, so the adapter receives
                        // them already marked.
                        value.forEach { item ->
                            when {
                                item is BranchItem -> {
                                    item.isCurrent =
                                        isMultiBranch && item.chapter.id == currentChapter?.id && item.branch.branchId == branchId
                                }
                                item is BranchItem2 -> {
                                    item.isCurrent =
                                        !isMultiBranch && (branchIndex == -1 || item.branch?.branchId == branchId) && item.chapter?.id == currentChapter?.id
                                }
                            }
                        }
                    }
                }
                // A null list is still passed on to the adapter.
                fragment.adapter.setItems(value)
            }
            else -> {
                // Any value that is not an EpisodeDownload throws here.
                value as EpisodeDownload
                val progress = value.progressFlow.value.toFloat()
                // Written as a negation so NaN progress also passes; zero or negative progress is
                // ignored.
                if (!(progress <= 0f)) {
                    // Items are keyed by the hash of the chapter id followed by the book id (0 when absent)
                    val key = "${value.chapterId}${value.bookId.takeIf { it != -1L } ?: 0L}".hashCode()
                    // For chapter 12 with bookId -1 the key is "120".hashCode().
                    @Suppress("UNCHECKED_CAST")
                    val callback = (fragment.pendingCallbacks.value as ArrayList<PlayerCallback>)
                        .firstOrNull { it.id == key }
                    // A pending callback wins; the adapter item is updated only when no callback
                    // matches.
                    if (callback != null) {
                        callback.updateRetryCount(value.retryCount)
                    } else {
                        (fragment.adapter.items.firstOrNull {
                            it is ChapterItemHolder && it.downloadKey() == key
                        } as ChapterItemHolder?)
                            ?.apply {
                                this.retryCount = value.retryCount
                            }
                    }
                }
            }
        }
    }
}
