/*
 * Handles the buttons of a filter list. Mode 0 leaves the list and applies the selection. Any
 * other mode sets every row's page to 0 and asks the coordinator to reset this list's tag.
 */
package app.ui.helpers

import android.view.View
import catalog.model.FilterItem

class FilterClickListener(private val owner: FilterListFragment, private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // Navigation happens first, then apply. Apply is skipped while no coordinator is
                // set.
                owner.filtersFragment.navigateBack()
                owner.coordinator?.apply()
            }
            else -> {
                // Clears every checkbox state, redrawing only the rows that changed
                for ((index, item) in owner.getAdapter().items.withIndex()) {
                    val filterItem = item as FilterItem
                    // Read before the overwrite. With pages 0, 2, 0, only index 1 is redrawn. An
                    // item that is not a FilterItem makes the cast throw.
                    val changed = filterItem.page != 0
                    filterItem.page = 0
                    if (changed) {
                        owner.getAdapter().notifyItemChanged(index)
                    }
                }
                owner.coordinator?.resetTag(owner.filterTag)
            }
        }
    }
}
