/*
 * The sort sheet built here holds two sections. The first lists the view model's items, with the
 * item whose id equals sortBy selected. The second lists every SortOrder value, with the current
 * order selected. Picking an item or an order in the sheet is handled by the sheet, not by this
 * listener.
 */
package app.catalog

import android.os.Bundle
import android.view.View
import app.filter.SortOrder
import app.navigation.router
import app.ui.actions2.ControlsSectionFragment
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.ControlsSection
import ru.zenvavo.ui.widgets.controls.MenuItem
import screen.ValueListener as CommentFormRequest

/**
 * Mode 0 opens the filter sheet over the catalog; any other mode shows the sort bottom sheet.
 */
class CatalogMenuListener(
    private val fragment: CatalogFragment,
    private val mode: Int,
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val host = fragment
        when (mode) {
            // The screen's creator is CatalogFiltersCallback, which returns the fragment's
            // stateController value cast to FiltersFragment.
            0 -> host.router().navigateTo(
                CommentFormRequest(
                    "filters",
                    CatalogFiltersCallback(host),
                    false
                )
            )
            else -> {
                val sortItems = SortOrder.values().mapTo(ArrayList()) {
                    MenuItem(host.getString(it.titleRes))
                }
                // When sortBy is null it becomes "", and if no item id matches, indexOfFirst gives
                // -1, so the first section opens with no selected index.
                val itemList = host.viewModel.itemList.mapTo(ArrayList()) { item ->
                    MenuItem(item.title)
                }
                val query = host.viewModel.sortBy.value ?: ""
                // With no order set, DESCENDING is marked as selected in the second section.
                val filterState =
                    host.viewModel.sortOrder.value ?: SortOrder.DESCENDING
                val controlsSections = arrayListOf(
                    ControlsSection(null, false, itemList, host.viewModel.itemList.indexOfFirst { it.id == query }),
                    ControlsSection(null, true, sortItems, SortOrder.values().indexOf(filterState))
                )
                val title = host.getString(R.string.sort_label)
                val args = Bundle()
                if (title != null) {
                    args.putString("title", title)
                }
                args.putParcelableArrayList("items", controlsSections)
                val sheet = ControlsSectionFragment()
                sheet.arguments = args
                // Showing the sheet through childFragmentManager makes it owned by the catalog
                // fragment, under the tag "ControlsBottomSheet".
                sheet.show(host.childFragmentManager, "ControlsBottomSheet")
            }
        }
    }
}
