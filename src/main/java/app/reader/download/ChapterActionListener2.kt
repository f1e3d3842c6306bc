/*
 * Runs one fragment action chosen by actionId: 1 asks to delete the selected chapters, 0 selects
 * or deselects every item, 2 and 3 both flip selection mode, and any other id reverses the chapter
 * sort order.
 */
package app.reader.download

import android.view.View
import app.filter.SortOrder
import com.bumptech.glide.d_2
import app.listing2.ChapterItemHolder

class ChapterActionListener2(val fragment: ChaptersFragment, val actionId: Int) : View.OnClickListener {

	override fun onClick(view: View) {
		when (actionId) {
			1 -> {
				// Asks for confirmation, then deletes the selected chapters.
				d_2.c0(
					fragment.requireActivity(),
					"Вы действительно хотите удалить выбранные главы?",
					0,
					0,
					null,
					ChapterLazyFunction(fragment, 2),
					30,
				)
			}
			0 -> {
				// The selected count is read once before the loop, so the branch stays fixed for
				// every item: with 3 of 5 selected all get selected, with 5 of 5 all are
				// deselected, and a missing tracker or list does nothing.
				val count = fragment.selectionTracker?.selection?.size() ?: return
				val items = fragment.getFilteredItems() ?: return
				val selection = fragment.selectionTracker!!
				// Selects every item unless all are already selected, in which case everything is deselected.
				items.map { (it as ChapterItemHolder).itemId().toLong() }.asSequence().forEach {
					if (count < items.size) {
						if (selection.viewUtils.matchesItem(it) && selection.selection.items.add(it))
							selection.notifySelection(it, activated = true)
					} else {
						if (selection.viewUtils.matchesItem(it) && selection.selection.items.remove(it))
							selection.notifySelection(it, activated = false)
					}
				}
				// Changes are committed before observers rebind, so they see the final selection.
				selection.commitChanges()
				fragment.selectionObservers.forEach { it.bindSelection(fragment.selectionTracker!!, fragment.branchAdapter.selectionMode) }
			}
			2 -> fragment.setSelectionMode(!fragment.branchAdapter.selectionMode)
			3 -> fragment.setSelectionMode(!fragment.branchAdapter.selectionMode)
			else -> {
				// The order flips only with at least two chapters; adapter items are cleared and
				// the new order is saved to preferences before updateChapters reloads.
				val listMode = fragment.viewModel.chapters.value?.size ?: 0 > 1
				if (listMode) {
					fragment.branchAdapter.items = null
					val order = fragment.viewModel
					order.sortOrder = if (order.sortOrder == SortOrder.DESCENDING) SortOrder.ASCENDING else SortOrder.DESCENDING
					order.flowPreferences.chaptersOrderType.set(order.sortOrder)
					order.updateChapters()
				}
			}
		}
	}
}
