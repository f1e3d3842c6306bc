/*
 * Runs one of three click actions chosen by type. Type 0 turns on search mode in the fragment.
 * Type 1 asks for confirmation to remove, using the delete dialog style. Any other value asks for
 * confirmation to remove from the ignore list. On confirmation, the dialogs run ReloadAction with
 * 0 and 1 respectively.
 */
package app.downloads.actions

import android.view.View
import app.ui.dialogs.showAlertDialog
import ru.zenvavo.R

class ActionClickListener(
    private val fragment: SearchFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                fragment.toggleSearchMode(true)
            }
            1 -> {
                showAlertDialog(
                    context = fragment.requireContext(),
                    title = fragment.getString(R.string.mal_remove),
                    message = R.string.mal_remove_msg,
                    style = R.style.ThemeOverlay_App_MaterialAlertDialog_Delete,
                    onConfirm = ReloadAction(fragment, 0)
                )
            }
            else -> {
                showAlertDialog(
                    context = fragment.requireContext(),
                    title = fragment.getString(app.shared.R.string.remove_from_ignore),
                    message = app.shared.R.string.remove_from_ignore_msg,
                    onConfirm = ReloadAction(fragment, 1)
                )
            }
        }
    }
}
