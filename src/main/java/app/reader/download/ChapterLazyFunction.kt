/*
 * Builds on demand what caseId names: the chapter adapter, a delegation adapter, the job that
 * deletes the selected chapters, or one of two views. Case 2 is the function that
 * ChapterActionListener2's delete action passes along.
 */
package app.reader.download

import app.reader.branches.ChapterAdapter
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.adapter.MultiTypeDiffCallback
import extensions.createChapterDelegate
import kotlin.jvm.internal.Lambda
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ru.zenvavo.ui.download.worker.DeleteLocalWorker
import app.listing2.BranchItem
import app.listing2.BranchItem2
import app.listing2.ChapterItemHolder

class ChapterLazyFunction(val fragment: ChaptersFragment, val caseId: Int) : Lambda<Any?>(0), () -> Any? {

	override fun invoke(): Any? = when (caseId) {
		0 -> ChapterAdapter(fragment.viewModel.hasLocalVersion(), fragment, fragment, fragment.selectionObservers)
		1 -> {
			AsyncListDifferDelegationAdapter(
				MultiTypeDiffCallback(24),
				fragment.createChapterDelegate(fragment)
			)
		}
		2 -> {
			// Local ids of the selected chapters: "<chapterId>-<branchId>" or just "<chapterId>".
			val smth = fragment.getFilteredItems()?.filter {
				fragment.selectionTracker!!.selection.contains((it as ChapterItemHolder).itemId().toLong())
			}?.mapNotNull {
				// Example: a selected BranchItem with chapter 10 and branch 3 gives "10-3", a
				// BranchItem2 whose chapter has no branches gives "10", and other item types are
				// dropped.
				when (it) {
					is BranchItem -> {
						"${it.chapter.id}-${it.branch.branchId}"
					}
					is BranchItem2 -> {
						val chapter = it.chapter!!
						// Only the chapter's first branch is used.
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
			// An empty or missing selection enqueues nothing, yet the case still returns Unit.
			if (!smth.isNullOrEmpty()) {
				val slug = fragment.viewModel.media.slugUrl
				val ids = smth.toTypedArray<String?>()
				val builder = OneTimeWorkRequest.Builder(DeleteLocalWorker::class.java)
				val inputData = Data.Builder()
					.putString("slug", slug)
					.putStringArray("ids", ids)
					.build()
				builder.setInputData(inputData)
				val request = builder.build()
				// APPEND chains this request after any unfinished work named "DeleteLocal", so
				// successive deletions run in order instead of replacing each other.
				WorkManager.getInstance(fragment.requireContext())
					.enqueueUniqueWork("DeleteLocal", ExistingWorkPolicy.APPEND, request)
			}
			Unit
		}
		3 -> fragment.binding.recyclerView
		else -> fragment.binding.root
	}
}
