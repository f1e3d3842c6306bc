// Case 2 and the else of app.reader.download.ChapterFlowCollector (in the build), moved word for
// word: a queued download's progress and state, for the rows that follow them (selectionObservers,
// the chapter rows ChapterViewHolder/ChapterViewHolder2, out) and the adapter's rows. Their only
// starter, ChaptersFragment.onViewInflated, waits in ChaptersFragmentPending.kt (DownloadManager has
// no downloads(slug)/queue(slug)); besides, they read the download's flows as a plain value and its
// state as DownloadInfo (state, path), while EpisodeDownload's statusFlow holds DownloadStateInfo
// (state, error). They go back with their starter; this file stays out of the build.

import app.reader.progress.EpisodeDownload
import app.listing2.BranchItem
import app.listing2.BranchItem2
import app.listing2.ChapterItemHolder

			2 -> {
				val episodeDownloadProgress = value as EpisodeDownload
				val items = episodeDownloadProgress.progressFlow.value
				// Progress of zero or less is ignored.
				if (items.toFloat() <= 0f) return
				// A matching bound observer is updated and the call returns, leaving the list item
				// unchanged.
				fragment.selectionObservers.forEach {
					// Example: bookId 12 with chapterId -1 compares against "120".hashCode().
					if (it.id == ("${episodeDownloadProgress.bookId}${if (episodeDownloadProgress.chapterId != -1L) episodeDownloadProgress.chapterId else 0L}").hashCode()) {
						it.setProgress(items)
						return
					}
				}
				// The matching item in the adapter's current list is changed in place, without
				// resubmitting.
				fragment.branchAdapter.items.firstOrNull {
					if (it is ChapterItemHolder) {
						it.itemId() == ("${episodeDownloadProgress.bookId}${if (episodeDownloadProgress.chapterId != -1L) episodeDownloadProgress.chapterId else 0L}").hashCode()
					} else false
				}?.also {
					(it as ChapterItemHolder).progress = items
				}
			}
			else -> {
				val episodeDownloadProgress = value as EpisodeDownload
				val items = episodeDownloadProgress.statusFlow.value
				// A null status is ignored.
				if (items == null) return
				fragment.selectionObservers.forEach {
					if (it.id == ("${episodeDownloadProgress.bookId}${if (episodeDownloadProgress.chapterId != -1L) episodeDownloadProgress.chapterId else 0L}").hashCode()) {
						it.bindLoadState(items)
						return
					}
				}
				fragment.branchAdapter.items.firstOrNull {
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
