package app.ui.dialogs

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Asks to confirm [message] under [title] in the dialog theme [style] (0 keeps the context's); OK runs [onConfirm]. */
fun showAlertDialog(context: Context, title: String, message: Int, style: Int = 0, onConfirm: () -> Unit) {
    MaterialAlertDialogBuilder(context, style)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
