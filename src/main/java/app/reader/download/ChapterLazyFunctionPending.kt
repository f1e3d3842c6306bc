// Case 2 of app.reader.download.ChapterLazyFunction (in the build), moved word for word: it deletes
// the chapters that the selection mode picked (fragment.selectionTracker, getFilteredItems), which
// waits in ChaptersFragmentPending.kt. It goes back with it; this file stays out of the build.

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ru.zenvavo.ui.download.worker.DeleteLocalWorker
import app.listing2.BranchItem
import app.listing2.BranchItem2
import app.listing2.ChapterItemHolder

		2 -> {
			// Local ids of the selected chapters: "<chapterId>-<branchId>" or just "<chapterId>".
			val smth = fragment.getFilteredItems()?.filter {
				// Every filtered item must be a DownloadItem, or the cast throws.
				fragment.selectionTracker!!.selection.contains((it as ChapterItemHolder).itemId().toLong())
			}?.mapNotNull {
				// Item types other than the two branch kinds are dropped from the ids.
				when (it) {
					is BranchItem -> {
						"${it.chapter.id}-${it.branch.branchId}"
					}
					is BranchItem2 -> {
						val chapter = it.chapter!!
						// Only the first branch is used. Without one, the id is the chapter id
						// alone.
						val branchId = chapter.branches?.firstOrNull()?.branchId
						if (branchId != null) {
							"${chapter.id}-$branchId"
						} else {
							"${chapter.id}"
						}
					}
					else -> null
				}
			}
			// No work is queued when nothing is selected or the list is null.
			if (!smth.isNullOrEmpty()) {
				val slug = fragment.getViewModel().media.slug
				val ids = smth.toTypedArray()
				val builder = OneTimeWorkRequest.Builder(DeleteLocalWorker::class.java)
				val inputData = Data.Builder()
					.putString("slug", slug)
					.putStringArray("ids", ids)
					.build()
				builder.setInputData(inputData)
				val request = builder.build()
				// APPEND queues this deletion behind any pending "DeleteLocal" work instead of
				// replacing it.
				WorkManager.getInstance(fragment.requireContext())
					.enqueueUniqueWork("DeleteLocal", ExistingWorkPolicy.APPEND, request)
			}
			Unit
		}
