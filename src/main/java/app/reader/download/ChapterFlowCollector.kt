package app.reader.download

import androidx.core.view.isVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import app.reader.progress.EpisodeDownload
import app.listing2.BranchItem
import app.listing2.BranchItem2
import app.listing2.ChapterItemHolder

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
				val branches = value as List<Any?>?
				fragment.binding.recyclerViewBranches.isVisible = !branches.isNullOrEmpty()
				fragment.listAdapter.value.submitList(branches)
			}
			1 -> {
				fragment.getBranchAdapter().submitList(value as List<Any?>?)
			}
			2 -> {
				val episodeDownloadProgress = value as EpisodeDownload
				val items = episodeDownloadProgress.progressFlow.value
				// Progress of zero or less is ignored.
				if (items.toFloat() <= 0f) return
				// A matching bound observer is updated and the call returns, leaving the list item
				// unchanged.
				fragment.getSelectionObservers().forEach {
					// Example: bookId 12 with chapterId -1 compares against "120".hashCode().
					if (it.id == ("${episodeDownloadProgress.bookId}${if (episodeDownloadProgress.chapterId != -1L) episodeDownloadProgress.chapterId else 0L}").hashCode()) {
						it.setProgress(episodeDownloadProgress.retryCount)
						return
					}
				}
				// The matching item in the adapter's current list is changed in place, without
				// resubmitting.
				fragment.getBranchAdapter().differ.items.firstOrNull {
					if (it is ChapterItemHolder) {
						it.itemId() == ("${episodeDownloadProgress.bookId}${if (episodeDownloadProgress.chapterId != -1L) episodeDownloadProgress.chapterId else 0L}").hashCode()
					} else false
				}?.also {
					(it as ChapterItemHolder).progress = episodeDownloadProgress.retryCount
				}
			}
			else -> {
				val episodeDownloadProgress = value as EpisodeDownload
				val items = episodeDownloadProgress.statusFlow.value
				// A null status is ignored.
				if (items == null) return
				fragment.getSelectionObservers().forEach {
					if (it.id == ("${episodeDownloadProgress.bookId}${if (episodeDownloadProgress.chapterId != -1L) episodeDownloadProgress.chapterId else 0L}").hashCode()) {
						it.bindLoadState(items)
						return
					}
				}
				fragment.getBranchAdapter().differ.items.firstOrNull {
					if (it is ChapterItemHolder) {
						it.itemId() == ("${episodeDownloadProgress.bookId}${if (episodeDownloadProgress.chapterId != -1L) episodeDownloadProgress.chapterId else 0L}").hashCode()
					} else false
				}?.also {
					(it as ChapterItemHolder).state = items.state
					val path = items.path
					// A null path keeps the item's existing local path.
					if (path != null) {
						when (it) {
							is BranchItem2 -> {
								it.chapter?.localPath = path
							}
							is BranchItem -> {
								it.branch.localPath = path
							}
						}
					}
				}
			}
		}
	}
}
