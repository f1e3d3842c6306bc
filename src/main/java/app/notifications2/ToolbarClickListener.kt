/*
 * Handles toolbar clicks on the notifications screen, with the behaviour chosen by the index it
 * was built with. Index 0 opens a popup from the filter button holding a read-filter radio section
 * and a sort-order radio section. Both choices are applied only when that popup is dismissed.
 * Index 1 opens an options menu from the options button and hands it to the fragment. Index 2
 * calls selectAdjacentTab with false, and any other index with true.
 */
package app.notifications2

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import app.filter.SortOrder
import app.ui.actions2.ControlsSectionView
import app.ui.actions2.ItemType
import app.ui.actions2.MenuLayout
import dimens.DimensionUtils.dpToPx
import app.helpers.ThemeColors
import app.helpers.popup
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.MenuItem

class ToolbarClickListener(private val owner: NotificationsFragment2, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                // One entry per SortOrder value in enum order; DESCENDING gets the desc label and
                // every other value the first_old label.
                val menuItems = SortOrder.values().map { MenuItem(title = owner.getString(if (it == SortOrder.DESCENDING) R.string.desc else R.string.first_old)) }
                val menuItems1 = mutableListOf<MenuItem>().apply { addAll(ReadFilter.values().map { MenuItem(title = owner.getString(it.titleId)) }) }
                // A null sort order falls back to DESCENDING so the sort section always has a
                // preselected entry.
                val sortOrder = owner.viewModel.sortOrder.value ?: SortOrder.DESCENDING
                val filterSection = ControlsSectionView(owner.requireContext()).apply {
                    binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    // indexOfFirst yields -1 when the current read filter matches no ReadFilter
                    // value, for example when it is null.
                    selected = ReadFilter.values().indexOfFirst { owner.viewModel.readFilter.value == it }
                    setItems(menuItems1)
                    setHeaderEnabled(false)
                    defaultItemType = ItemType.RADIO
                    textSize = 14f
                    itemHeight = dpToPx(34)
                    populateItems()
                }

                val sortSection = ControlsSectionView(owner.requireContext()).apply {
                    binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    // This index lines up with menuItems because both come from SortOrder.values()
                    // in the same order.
                    selected = SortOrder.values().indexOf(sortOrder)
                    setItems(menuItems)
                    // Unlike the filter section, this one shows its header, with the title cleared
                    // below.
                    setHeaderEnabled(true)
                    defaultItemType = ItemType.RADIO
                    textSize = 14f
                    itemHeight = dpToPx(34)
                    title = null
                    populateItems()
                }

                owner.binding.filterButton.popup(
                    width = dpToPx(210),
                    gravity = Gravity.END,
                    content = {
                        addView(filterSection)
                        addView(sortSection)
                    },
                    setup = { popupWindow ->
                        popupWindow.setOnDismissListener {
                            // On dismiss the filter section's current position goes through
                            // PopupMenuActions with index 0. The sort choice is applied only when
                            // its position is a valid SortOrder index; getOrNull turns -1 or any
                            // out-of-range value into no change.
                            PopupMenuActions(popupWindow, owner, 0)(filterSection.currentItem)
                            SortOrder.values().getOrNull(sortSection.currentItem)?.let { owner.viewModel.sortOrder.setValue(it) }
                        }
                    }
                )
            }
            1 -> {
                // The list order fixes each entry's position in the menu: settings first, then
                // mark all read, then delete all.
                val menuItems = buildList {
                    add(MenuItem(title = owner.getString(R.string.settings), imageRes = R.drawable.ic_settings))
                    add(MenuItem(title = owner.getString(R.string.mark_all_read), imageRes = R.drawable.ic_delete_sweep))
                    add(
                        MenuItem(
                            title = owner.getString(R.string.delete_all_notifications),
                            imageRes = R.drawable.ic_delete,
                            color = ThemeColors.resolveColor(owner.requireContext(), R.attr.colorError)
                        )
                    )
                }
                val menu = MenuLayout(owner.requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    setItems(menuItems)
                    textSize = 14f
                    itemHeight = dpToPx(35)
                    itemHorizontalPadding = dpToPx(8)
                    iconSize = dpToPx(15)
                    setBackgroundResource(R.drawable.background_notification_options)
                    setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6))
                    populate()
                }
                // The popup takes its default width and gravity, unlike the 210 dp end-aligned
                // filter popup.
                owner.binding.optionsButton.popup(
                    content = { addView(menu) },
                    setup = { popupWindow -> owner.onMenuClicked(menu, popupWindow) }
                )
            }
            2 -> owner.selectAdjacentTab(false)
            else -> owner.selectAdjacentTab(true)
        }
    }
}
