/*
 * Pushes untyped flow values into the chapters fragment's lists, casting each to a nullable list
 * of ListItem. The Collect* functions create one collector per collection, and side fixes which
 * list it feeds. Side 0 needs the fragment's binding to exist; side 1 reads the view model's
 * branch state to flag current rows.
 */
package app.reader2

import android.view.View
import app.listing2.BranchItem
import app.listing2.BranchItem2
import app.listing2.ListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class ReaderStateCollector(
    coroutineScope: CoroutineScope,
    private val fragment: ChaptersFragment,
    private val side: Int
) : FlowCollector<Any?> {
    /**
     * Side picks the handler: 0 branch list, 1 chapter list, anything else download progress (in ReaderStateCollectorPending.kt).
     */
    override suspend fun emit(value: Any?) {
        when (side) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                value as List<ListItem>?

                val binding = fragment.binding!!

                val recyclerView = binding.secondaryRecyclerView
                // Null and empty lists both hide the branch list; the adapter still receives the
                // value.
                recyclerView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE

                val adapter = fragment.branchAdapter
                adapter.setItems(value)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                value as List<ListItem>?
                if (value != null) {
                    with(fragment.viewModel) {
                        val branchId = branchId
                        // For example branchId 5, a current chapter with several branches and
                        // branchIndex -1 gives true; a null branchId gives false.
                        val isMultiBranch =
                            branchId != null && currentChapter?.hasMultipleBranches() == true && branchIndex == -1
                        value.forEach { item ->
                            when {
                                // In multi-branch mode only the BranchItem whose chapter and
                                // branch both match the current ones is marked.
                                item is BranchItem -> {
                                    item.isCurrent =
                                        isMultiBranch && item.chapter.id == currentChapter?.id && item.branch.branchId == branchId
                                }
                                // Outside that mode a BranchItem2 of the current chapter is marked
                                // if branchIndex is -1 or its branch matches; items of other types
                                // keep their flags.
                                item is BranchItem2 -> {
                                    item.isCurrent =
                                        !isMultiBranch && (branchIndex == -1 || item.branch?.branchId == branchId) && item.chapter?.id == currentChapter?.id
                                }
                            }
                        }
                    }
                }
                // Flags are set on the items in place before this call, so the adapter gets them
                // already marked; a null value is passed through unchanged.
                fragment.chapterAdapter.setItems(value)
            }
            // the else, a download's progress (side 2), waits in ReaderStateCollectorPending.kt
            else -> throw IllegalStateException("side $side")
        }
    }
}
