package app.archive.ui

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class DialogDismissListener(val dialog: Ref.ObjectRef<*>, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The dialog is read at click time, as it may be assigned after the listener is created
        when (kind) {
            // A null element is ignored. Kinds 3 and 4 cast to AlertDialog, and any other element
            // type throws ClassCastException.
            3, 4 -> (dialog.element as AlertDialog?)?.dismiss()
            else -> (dialog.element as DialogInterface?)?.dismiss()
        }
    }
}
