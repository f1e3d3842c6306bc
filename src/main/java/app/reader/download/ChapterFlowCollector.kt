package app.reader.download

import androidx.core.view.isVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * caseId picks the flow handled: 0 branch list, 1 chapter list, 2 download progress, others
 * download status.
 */
class ChapterFlowCollector(
	scope: CoroutineScope,
	val fragment: ChaptersFragment,
	val caseId: Int,
) : FlowCollector<Any?> {

	// Download entries are matched by the hash of "<bookId><chapterId>", where a chapter id of -1 counts as 0.
	override suspend fun emit(value: Any?) {
		when (caseId) {
			0 -> {
				// A null or empty list hides the branch row. Null is still submitted and clears
				// the adapter.
				val branches = value as List<Any>?
				fragment.binding.secondaryRecyclerView.isVisible = !branches.isNullOrEmpty()
				fragment.listAdapter.value.items = branches
			}
			1 -> {
				fragment.branchAdapter.items = value as List<Any>?
			}
			// 2 and the else, a download's progress and state, wait in ChapterFlowCollectorPending.kt
			else -> throw IllegalStateException("case $caseId")
		}
	}
}
