/*
 * Handles the two toolbar buttons that CollectionsTabsFragment builds: index 0 opens a sort bottom
 * sheet, and any other index turns on search mode.
 */
package collections.ui

import android.os.Bundle
import android.view.View
import app.ui.actions2.ControlsSectionFragment
import collections.ui2.SortOrder
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.ControlsSection
import ru.zenvavo.ui.widgets.controls.MenuItem

class ToolbarClickListener(val owner: CollectionsTabsFragment, val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                // There is one menu item per SortOrder in ordinal order, so a chosen position maps
                // straight back through SortOrder.values(). The current sort is pre-checked, or
                // the first entry when none is set.
                val items: ArrayList<MenuItem> = SortOrder.values().mapTo(ArrayList()) { MenuItem(owner.getString(it.labelRes)) }
                val checkedIndex: Int = owner.viewModel.sortState.value?.ordinal ?: 0
                val sections: ArrayList<ControlsSection> = arrayListOf(
                    ControlsSection(null, false, items, checkedIndex)
                )
                val title: String? = owner.getString(R.string.action_sort)
                val args = Bundle()
                if (title != null) {
                    args.putString("title", title)
                }
                args.putParcelableArrayList("items", sections)
                val sheet = ControlsSectionFragment()
                sheet.arguments = args
                // The sheet is shown through the fragment's child manager, and the fragment
                // implements ControlsSheetListener for the result.
                sheet.show(owner.childFragmentManager, "ControlsBottomSheet")
            }

            else -> owner.setSearchMode(true)
        }
    }
}
