package app.downloads2

import android.widget.PopupWindow
import app.converters.EnumConverter
import app.filter.SortOrder
import app.prefs.EnumSerializer

class SortPopupSelectionListener(private val popupWindow: PopupWindow, private val fragment: DownloadsFragment, private val binding_action: Int) : Function1<Number, Unit> {
    override fun invoke(pos: Number) {
        val pos2 = pos.toInt()
        when(binding_action) {
            0 -> {
                // With no option returned, nothing is saved, but the popup is still dismissed.
                val value: SortOrderOption? = SortOrderOption.values().getOrNull(pos2)
                if(value != null) {
                    // Saved under downloads_sort_by with DATE as the default, then mirrored into
                    // sortBy.
                    fragment.getViewModel().settings.preferences.getPreference("downloads_sort_by", EnumSerializer(3), SortOrderOption.DATE).set(value)
                    fragment.getViewModel().sortBy.update(value)
                }
                this.popupWindow.dismiss()
            }
            else -> {
                // pos2 must be a valid SortOrder index; values()[pos2] throws otherwise.
                val value: SortOrder = SortOrder.values()[pos2]
                fragment.getViewModel().settings.preferences.getPreference("downloads_list_by", EnumConverter(2), SortOrder.DESCENDING).set(value)
                fragment.getViewModel().listBy.update(value)
                this.popupWindow.dismiss()
            }
        }
        return
    }
}
