/*
 * View click listener that runs callback, then dismisses the dialog held in the ref if one is set;
 * both id branches behave the same.
 */
package app.settings3

import android.content.DialogInterface
import android.view.View
import kotlin.jvm.internal.Ref

class DialogButtonClickListener(
    private val callback: () -> Unit,
    private val dialog: Ref.ObjectRef<DialogInterface?>,
    private val id: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                callback()
                dialog.element?.dismiss()
            }

            else -> {
                callback()
                dialog.element?.dismiss()
            }
        }
    }
}
