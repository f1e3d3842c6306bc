package app.profile

import android.view.View
import android.widget.AdapterView
import androidx.viewbinding.ViewBinding
import app.dialog2.AuthDialogFragment
import app.model.ExtensionInfo
import app.ui.binding.LayoutToolbarBindingD
import app.ui.binding.ReasonBinding

/**
 * owner and data swap roles by mode. In mode 0 they are the fragment and the item list; otherwise
 * they are the list and the dialog.
 */
class ItemClickHandler(
    private val mode: Int,
    private val binding: ViewBinding,
    private val owner: Any,
    private val data: Any
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (mode) {
            0 -> {
                val fragment = owner as UserProfileFragment
                val items = data as ArrayList<*>
                val b = binding as LayoutToolbarBindingD

                // Stores the position with the item. The text falls back to a string resource when
                // the item is null.
                fragment.user?.rank = position to items[position]
                val text = fragment.user?.rank?.second as String? ?: fragment.getString(2131952314)
                b.rankText.text = text
                // The popup is dismissed and its reference dropped, so no stale popup is kept.
                fragment.menuHelper?.dismiss()
                fragment.menuHelper = null
            }

            else -> {
                val types = owner as List<*>
                val dialog = data as AuthDialogFragment
                val b = binding as ReasonBinding
                // position indexes types directly, so the list must match the adapter's order.
                val type = types[position] as ExtensionInfo

                b.typeText.text = type.label
                dialog.selectedReason = type
                dialog.showReason(type)
                dialog.popupHelper?.dismiss()
                dialog.popupHelper = null
            }
        }
    }
}
