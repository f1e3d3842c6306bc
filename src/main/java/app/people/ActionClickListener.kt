/*
 * Click handler shared by two buttons of SearchableListFragment. Mode 0 is set on the sort button:
 * it builds two radio lists, sort field first and then sort order, and hands them to f.R anchored
 * on that button. Any other mode is set on the search button and opens the search bar.
 */
package app.people

import android.support.v4.media.session.a_2.u
import android.view.View
import android.widget.LinearLayout
import app.filter.SortOrder
import app.insets.SwitchLambda
import app.ui.actions2.ControlsSectionView
import app.ui.actions2.ItemType
import com.bumptech.glide.f
import ru.zenvavo.ui.widgets.controls.MenuItem

class ActionClickListener(
    val fragment: SearchableListFragment<*>,
    val i: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (i) {
            0 -> {
                val adapter1 =
                    SortOrder.values().map { MenuItem(fragment.getString(it.titleRes)) }
                val adapter2 =
                    SortField.values().map { MenuItem(it.title) }
                ControlsSectionView(fragment.requireContext()).apply {
                    // Preselects the current sort field by its ordinal; with no value yet, index 2
                    // is shown as chosen.
                    selected = fragment.viewModel().sortField.value?.ordinal ?: 2
                    setItems(adapter2)
                    setHeaderEnabled(false)
                    defaultItemType = ItemType.RADIO
                    textSize = 14f
                    itemHeight = u(36)
                    populateItems()
                }.also { menuView1 ->
                    val menuView = ControlsSectionView(fragment.requireContext()).apply {
                        // With no order set, DESCENDING is assumed, and its position in
                        // SortOrder.values() becomes the selected index.
                        val order = fragment.viewModel().sortOrder.value ?: SortOrder.DESCENDING
                        selected = SortOrder.values().indexOf(order)
                        setItems(adapter1)
                        // Only the order list shows a header, and its title is cleared.
                        setHeaderEnabled(true)
                        defaultItemType = ItemType.RADIO
                        textSize = 14f
                        itemHeight = u(36)
                        title = null
                        populateItems()
                    }
                    f.R(
                        anchor = fragment.buttonSort,
                        width = u(230),
                        fill = {
                            (it as LinearLayout).addView(menuView1)
                            it.addView(menuView)
                        },
                        setup = { SwitchLambda(menuView1, menuView, fragment, 2)(it) }
                    )
                }
            }

            else -> {
                fragment.setSearchVisible(true)
            }
        }
    }

}
