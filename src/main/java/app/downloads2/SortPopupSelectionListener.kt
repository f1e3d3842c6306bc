/*
 * Applies a sort choice picked from a popup by position: it saves the chosen enum to preferences,
 * pushes it to the matching view model value, then closes the popup.
 */
package app.downloads2

import android.widget.PopupWindow
import app.filter.SortOrder

class SortPopupSelectionListener(private val popupWindow: PopupWindow, private val fragment: DownloadsFragment, private val binding_action: Int) : Function1<Number, Unit> {
    override fun invoke(pos: Number) {
        val pos2 = pos.toInt()
        when(binding_action) {
            0 -> {
                // Mode 0 maps the position to SortOrderOption with getOrNull, so an out-of-range
                // position changes nothing but still dismisses the popup.
                val value: SortOrderOption? = SortOrderOption.values().getOrNull(pos2)
                if(value != null) {
                    fragment.viewModel.flowPreferences.preferenceStore.getEnum("downloads_sort_by", SortOrderOption.DATE).set(value)
                    fragment.viewModel.sortBy.dispatchValue(value, true)
                }
                this.popupWindow.dismiss()
            }
            else -> {
                // Any other mode indexes SortOrder directly, so pos must be a valid index.
                val value: SortOrder = SortOrder.values()[pos2]
                fragment.viewModel.flowPreferences.preferenceStore.getEnum("downloads_list_by", SortOrder.DESCENDING).set(value)
                fragment.viewModel.sortOrder.dispatchValue(value, true)
                this.popupWindow.dismiss()
            }
        }
        return
    }
}
