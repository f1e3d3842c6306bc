/*
 * Confirm-button handler for an edit-text dialog: it passes the field's text to the callback and
 * then dismisses the dialog held in the Ref. The callback always runs before the dismiss.
 */
package app.ignore

import android.content.DialogInterface
import android.view.View
import app.ui.binding.SettingsFormBinding
import kotlin.jvm.internal.Ref
import ru.zenvavo.ui.widgets.edittext.LibEditText

class DialogConfirmListener(private val callback: ((String?) -> Unit), private val binding: SettingsFormBinding, private val dialog: Ref.ObjectRef<*>, private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) = when (mode) {
        0 -> {
            // In mode 0, an empty field reaches the callback as an empty string. If the Ref holds
            // no dialog, the dismiss is skipped.
            callback.invoke((binding.contentView as LibEditText).getText()?.toString())
            (dialog.element as DialogInterface?)?.let(DialogInterface::dismiss)
            Unit
        }
        else -> {
            // An empty input is reported as null
            callback.invoke(with((binding.contentView as LibEditText)) { if (getText().isNullOrEmpty()) null else getText()?.toString() })
            (dialog.element as DialogInterface?)?.let(DialogInterface::dismiss)
            Unit
        }
    }
}
