/*
 * Handles a tap on one item in a list of reasons shown by an AuthDialogFragment. In any mode but
 * 0, owner holds the list, data holds the dialog and binding holds its ReasonBinding. The tapped
 * ExtensionInfo becomes the selected and shown reason, and the popup is closed.
 */
package app.profile

import android.view.View
import android.widget.AdapterView
import androidx.viewbinding.ViewBinding
import app.dialog2.AuthDialogFragment
import app.model.ExtensionInfo
import app.ui.binding.ReasonBinding

class ItemClickHandler(
    private val mode: Int,
    private val binding: ViewBinding,
    private val owner: Any,
    private val data: Any
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (mode) {
            // Mode 0 (another version's gender pick of the profile editor) waits in ItemClickHandlerPending.kt:
            // LayoutToolbarBindingD exists in no file.
            0 -> throw IllegalStateException("mode $mode")

            else -> {
                val types = owner as List<*>
                val dialog = data as AuthDialogFragment
                val b = binding as ReasonBinding
                // position indexes the list directly, so the list must match what the adapter
                // shows; an out-of-range position throws.
                val type = types[position] as ExtensionInfo

                b.textViewReason.text = type.label
                dialog.selectedReason = type
                dialog.showReason(type)
                dialog.popupHelper?.dismiss()
                dialog.popupHelper = null
            }
        }
    }
}
