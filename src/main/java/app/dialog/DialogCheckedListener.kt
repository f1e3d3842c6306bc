/*
 * One checkbox listener class serves three boxes, chosen by kind. Kind 0 writes isFeatured, kind 1
 * writes isEditable, and any other kind writes isPublic on the parent CollectionEditFragment's
 * viewModel.
 */
package app.dialog

import android.widget.CompoundButton
import app.attachment.CollectionEditFragment

class DialogCheckedListener(private val owner: SettingsDialogFragment, private val kind: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                // The cast throws if the parent is some other fragment type. A null parent makes
                // the change a no-op, so the box toggles but nothing is stored.
                val p = owner.presenterLazy.value as CollectionEditFragment?
                if (p != null) {
                    p.viewModel.isFeatured = isChecked
                }
            }
            1 -> {
                val p = owner.presenterLazy.value as CollectionEditFragment?
                if (p != null) {
                    p.viewModel.isEditable = isChecked
                }
            }
            else -> {
                val p = owner.presenterLazy.value as CollectionEditFragment?
                if (p != null) {
                    p.viewModel.isPublic = isChecked
                }
            }
        }
    }
}
