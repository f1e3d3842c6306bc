/*
 * Handles the catalog toolbar buttons. Action 0 opens a bottom sheet with one section of sort
 * fields and one of sort orders, and any other action opens the search field. The user's choice
 * returns through the host's onControlsSheetResult.
 */
package ui.search

import android.os.Bundle
import android.view.View
import app.filter.SortOrder
import app.ui.actions2.ControlsSectionFragment
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.ControlsSection
import ru.zenvavo.ui.widgets.controls.MenuItem

class ToolbarClickListener(
    private val host : CatalogFragment,
    private val action : Int
) : View.OnClickListener {

    override fun onClick(view : View) {
        when (action) {
            0    -> {
                // Rows follow enum order, so a row index equals the ordinal that onControlChanged
                // uses to index values().
                val sortOrders = SortOrder.values().mapTo(ArrayList(SortOrder.values().size)) {
                    MenuItem(host.getString(it.titleRes))
                }
                val sortFields = SortField.values().mapTo(ArrayList(SortField.values().size)) {
                    MenuItem(it.title)
                }
                // Preselects the current field's ordinal, or row 3 when no field is set; the order
                // section below preselects the current order, or DESCENDING.
                val sectionSortFields = ControlsSection(null, false, sortFields, host.viewModel.sortField.value?.ordinal
                    ?: 3)
                val controlSections = arrayListOf(
                    sectionSortFields,
                    ControlsSection(
                        null, true, sortOrders, SortOrder.values().indexOf(host.viewModel.sortOrder.value
                            ?: SortOrder.DESCENDING)
                    )
                )
                val title = host.getString(R.string.sorting)
                val bundle = Bundle()
                bundle.putString("title", title)
                // The sheet receives its title and sections as arguments under the keys "title"
                // and "items".
                bundle.putParcelableArrayList("items", controlSections)
                val dialog = ControlsSectionFragment()
                dialog.arguments = bundle
                // Shown from the host's child fragment manager, so the sheet belongs to the
                // catalog fragment.
                dialog.show(host.childFragmentManager, "ControlsBottomSheet")
            }
            else -> host.setSearchVisible(true)
        }
    }
}
