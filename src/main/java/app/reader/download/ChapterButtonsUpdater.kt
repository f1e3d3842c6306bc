/*
 * Updates two buttons from the current selection, and does nothing unless the fragment has a
 * binding and selection mode is on.
 */
package app.reader.download

import app.ui.binding.ActionPanelBinding
import androidx.recyclerview.selection.SelectionTracker.SelectionObserver as ClickBinder

class ChapterButtonsUpdater(val fragment: ChaptersFragment, val binding: ActionPanelBinding) : ClickBinder() {

	override fun updateButtons() {
		if (fragment.hasBinding() && fragment.branchAdapter.selectionMode) {
			val selected = fragment.selectionTracker!!.selection.size()
			val all = fragment.getFilteredItems()?.size ?: 0
			binding.secondButton.apply {
				isEnabled = selected > 0
				alpha = if (selected > 0) 1f else 0.5f

				// With 3 selected the label is the string plus " 3"; with none the button is
				// disabled and half transparent.
				setText(
					if (selected > 0) {
						"${fragment.getString(2131951886)} $selected"
					} else {
						fragment.getString(2131951886)
					},
				)
			}
			binding.fourthButton.apply {
				// Same selected-versus-all comparison as select-all in ChapterActionListener2
				// picks this text and icon.
				setText(
					fragment.getString(
						if (selected < all) {
							2131952479
						} else {
							2131951757
						},
					),
				)
				setIconResource(
					if (selected < all) {
						2131231023
					} else {
						2131231002
					},
				)
			}
		}
	}
}
