package app.downloads

import android.view.View
import app.filter.Period
import app.ui.actions.BindingAction
import app.ui.actions2.ControlsSectionView
import app.ui.actions2.ItemType
import ru.zenvavo.ui.widgets.controls.MenuItem

// ToolbarClickListener's (in the build; its kind 0, the reading-status screen's back button, is
// there) other kinds, the period button's popup, moved word for word: the popup's pick is handed to
// app.ui.actions.BindingAction kind 13, which is the catalog's sort popup (CatalogFragment and
// PopupMenuBuilder, in BindingActionPending.kt), and no file holds a pick that sets the screen's
// period; it also reads FilterBinding.buttonFilter, AppPreferences.get() and
// ControlsSectionView.setItemHeight, which no file has (the screen's stored period is
// AppPreferences.currentlyReading, the view's item height its itemHeight property). It goes back
// into ToolbarClickListener.onClick when its pick comes in; this file stays out.
internal fun ToolbarClickListener.onClickPending(v: View) {
        when (kind) {
            else -> {
                // Menu rows follow Period.values() order, so an index found in periods points at
                // the matching row.
                val menuItems = Period.values().map { MenuItem(it.label) }
                val periods = Period.values()
                // The selected period falls back to the stored preference when none is chosen yet.
                val currentIndex = periods.indexOfFirst { period ->
                    val selected = (owner.viewModel.selectedType.value as Period?)?.key
                        ?: (owner.viewModel.flowPreferences.get().value as String)
                    // A null selected period falls back to the preference; a preference value that
                    // is not a String makes the cast throw.
                    period.key == selected
                }

                val popup = ControlsSectionView(owner.requireContext()).apply {
                    // currentIndex is -1 when no period key matches, and is passed on as is.
                    setCurrentItem(currentIndex)
                    setItems(menuItems)
                    setHeaderEnabled(false)
                    defaultItemType = ItemType.RADIO
                    textSize = 14f
                    setItemHeight(android.support.v4.media.session.a_2.u(36))
                    populateItems()
                }

                // Shows the period list as a popup anchored to the filter button.
                com.bumptech.glide.f.R(
                    owner.binding.buttonFilter,
                    android.support.v4.media.session.a_2.u(160),
                    0,
                    0,
                    PopupMenuInitializer(popup, 0),
                    BindingAction(popup, 13, owner),
                    null,
                    78
                )
            }
        }
}
