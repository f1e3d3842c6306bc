/*
 * Handles two click actions on the user list. Action 0 opens a bottom sheet whose options come
 * from the SortField and SortOrder enums, with the view model's current values preselected. Any
 * other action switches the fragment into search mode.
 */
package app.listing

import android.os.Bundle
import android.view.View
import app.filter.SortOrder
import app.ui.actions2.ControlsSectionFragment
import ru.zenvavo.ui.widgets.controls.ControlsSection
import ru.zenvavo.ui.widgets.controls.MenuItem

class SortButtonListener(private val fragment: UserListFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(action) {
            0 -> {
                // Sort sheet: one section for the sort type, one for the sort order
                val orderItems = SortOrder.values().mapTo(ArrayList()) { MenuItem(fragment.getString(it.titleRes)) }
                val typeItems = SortField.values().mapTo(ArrayList()) { MenuItem(it.title) }
                val selectedType = fragment.viewModel.sortField.value
                // Preselects the current field by ordinal and falls back to the first entry when
                // none is set. Indices match ordinals because the items are mapped from values()
                // in order.
                val typeSection = ControlsSection(null, false, typeItems, selectedType?.ordinal ?: 0, null, 48)
                val orders = SortOrder.values()
                // With no order set, the position of DESCENDING in values() is preselected.
                val orderIndex = orders.indexOf(fragment.viewModel.sortOrder.value ?: SortOrder.DESCENDING)
                val sections = arrayListOf(typeSection, ControlsSection(null, true, orderItems, orderIndex, null, 48))
                val title: String? = fragment.getString(2131952519)
                val args = Bundle()
                if (title != null) {
                    args.putString("title", title)
                }
                // The sheet reads both sections from the "items" argument, so the order of the
                // list decides the order of the sections.
                args.putParcelableArrayList("items", sections)
                val sheet = ControlsSectionFragment()
                sheet.arguments = args
                // The sheet is shown through the fragment's child fragment manager, with the tag
                // ControlsBottomSheet.
                sheet.show(fragment.childFragmentManager, "ControlsBottomSheet")
            }
            else -> fragment.setSearchMode(true)
        }
    }
}
