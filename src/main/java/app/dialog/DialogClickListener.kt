/*
 * A click listener whose kind 0 only closes the sheet. Any other kind first saves through the
 * parent CollectionEditFragment and then closes.
 */
package app.dialog

import android.view.View
import app.attachment.CollectionEditFragment

class DialogClickListener(private val owner: SettingsDialogFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> owner.dismiss()
            else -> {
                val presenter = owner.presenterLazy.value as CollectionEditFragment?
                if (presenter != null) {
                    presenter.saveCollection()
                }
                // The sheet is dismissed even when there is no parent to save through.
                owner.dismiss()
            }
        }
    }
}
