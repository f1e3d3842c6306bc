package app.reader.download

import app.reader.branches.ChapterAdapter
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.adapter.MultiTypeDiffCallback
import extensions.createChapterDelegate
import kotlin.jvm.internal.Lambda

/**
 * caseId picks the result: 0 or 1 an adapter, 2 runs deletion and returns Unit (waits in
 * ChapterLazyFunctionPending.kt), 3 the recycler
 * view, others the root view.
 */
class ChapterLazyFunction(val fragment: ChaptersFragment, val caseId: Int) : Lambda<Any?>(0), () -> Any? {

	override fun invoke(): Any? = when (caseId) {
		0 -> ChapterAdapter(fragment.viewModel.hasLocalVersion(), fragment, fragment, fragment.selectionObservers)
		1 -> {
			AsyncListDifferDelegationAdapter(
				MultiTypeDiffCallback(24),
				fragment.createChapterDelegate(fragment)
			)
		}
		// 2, the deletion of the selected chapters, waits in ChapterLazyFunctionPending.kt
		2 -> throw IllegalStateException("kind 2")
		3 -> fragment.binding.recyclerView
		else -> fragment.binding.root
	}
}
