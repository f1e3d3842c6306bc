/*
 * Handles clicks on the toolbar buttons. Type 0 shows the search field. Any other type builds two
 * radio sections, sort-by and sort-order, with the view model's current values preselected. It
 * passes them, with the sort button, to f.R. The confirm callback maps the selected indexes back
 * to enum values, stores them in the view model and reloads.
 */
package app.downloads2

import android.view.View
import app.filter.SortOrder
import app.ui.actions2.ControlsSectionView
import app.ui.actions2.ItemType
import app.ui.binding.ToolbarBindingH
import ru.zenvavo.ui.widgets.controls.MenuItem

class SortButtonClickListener(private val fragment: DownloadsFragment,private val type:Int):View.OnClickListener{

	override fun onClick(v: View?) {
		when(type){
			0 -> fragment.setSearchVisible(true)
			else -> {
				val sortOrderItems = SortOrder.values().map {
					MenuItem(
						fragment.getString(it.titleRes)
					)
				}

				val sortByItems = SortOrderOption.values().map {
					MenuItem(
						it.title
					)
				}

				val sortByView = ControlsSectionView(fragment.requireContext()).apply {
					// If no sort-by value is set, the section preselects index 1.
					selected = fragment.viewModel.sortBy.value?.ordinal ?: 1
					setItems(sortByItems)
					setHeaderEnabled(false)
					defaultItemType = ItemType.RADIO
					textSize = 14f
					itemHeight = android.support.v4.media.session.a_2.u(36)
					populateItems()
				}
				val sortOrderView = ControlsSectionView(fragment.requireContext()).apply {
					// If no sort order is set, the section preselects DESCENDING.
					selected = SortOrder.values().indexOf(fragment.viewModel.sortOrder.value ?: SortOrder.DESCENDING)
					setItems(sortOrderItems)
					setHeaderEnabled(true)
					defaultItemType = ItemType.RADIO
					textSize = 14f
					itemHeight = android.support.v4.media.session.a_2.u(36)
					title = null
					populateItems()
				}

				com.bumptech.glide.f.R(
					(fragment.binding as ToolbarBindingH).buttonSort,
					android.support.v4.media.session.a_2.u(200), 0, 0,
					{ listOf(sortByView, sortOrderView) },
					{
						val viewModel = fragment.viewModel
						// The section items were built from values() in the same order, so the
						// selected index is the enum's ordinal.
						viewModel.sortBy.dispatchValue(SortOrderOption.values()[sortByView.selected], true)
						viewModel.sortOrder.dispatchValue(SortOrder.values()[sortOrderView.selected], true)
						// This reload is skipped if another load is still running.
						viewModel.refreshDownloads(null)
					},
					null
				)
		}}}
}
