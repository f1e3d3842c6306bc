package app.reader.download

import android.view.View
import app.filter.SortOrder

/**
 * actionId picks the action: 1 delete, 0 select or deselect all, 2 and 3 toggle selection mode,
 * any other value flips sort order.
 */
class ChapterActionListener2(val fragment: ChaptersFragment, val actionId: Int) : View.OnClickListener {

	override fun onClick(view: View) {
		when (actionId) {
			// 0-3, the selection mode's buttons, wait in ChapterActionListener2Pending.kt
			0, 1, 2, 3 -> throw IllegalStateException("action $actionId")
			else -> {
				// Parsed as (size ?: 0) > 1. A null or single-chapter list is not re-sorted.
				val listMode = fragment.viewModel.chapters.value?.size ?: 0 > 1
				if (listMode) {
					fragment.branchAdapter.items = null
					val order = fragment.viewModel
					order.sortOrder = if (order.sortOrder == SortOrder.DESCENDING) SortOrder.ASCENDING else SortOrder.DESCENDING
					// Saved before updateChapters so the reload sees the new order.
					order.flowPreferences.chaptersOrderType.set(order.sortOrder)
					order.updateChapters()
				}
			}
		}
	}
}
