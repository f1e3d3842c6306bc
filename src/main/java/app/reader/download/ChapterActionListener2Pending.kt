// Actions 0-3 of app.reader.download.ChapterActionListener2 (in the build), moved word for word: the
// selection mode's buttons (delete the selected chapters, select all, enter and leave the mode),
// which wait on the selection mode in ChaptersFragmentPending.kt (its SelectionTracker, with
// selection, notifySelection, commitChanges and viewUtils, exists nowhere). They go back with it;
// this file stays out of the build.

import com.bumptech.glide.d_2
import app.listing2.ChapterItemHolder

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
				// Read once before the loop, so the whole pass either selects or deselects.
				// Nothing happens without a tracker or items.
				val count = fragment.selectionTracker?.selection?.size() ?: return
				val items = fragment.getFilteredItems() ?: return
				val selection = fragment.selectionTracker!!
				// Selects every item unless all are already selected, in which case everything is deselected.
				items.map { (it as ChapterItemHolder).itemId().toLong() }.asSequence().forEach {
					if (count < items.size) {
						// Only ids that were actually added or removed are notified.
						if (selection.viewUtils.matchesItem(it) && selection.selection.items.add(it))
							selection.notifySelection(it, activated = true)
					} else {
						if (selection.viewUtils.matchesItem(it) && selection.selection.items.remove(it))
							selection.notifySelection(it, activated = false)
					}
				}
				selection.commitChanges()
				fragment.getSelectionObservers().forEach { it.bindSelection(fragment.selectionTracker!!, fragment.getBranchAdapter().isInSelectionMode) }
			}
			2 -> fragment.setSelectionMode(!fragment.getBranchAdapter().isInSelectionMode)
			3 -> fragment.setSelectionMode(!fragment.getBranchAdapter().isInSelectionMode)
