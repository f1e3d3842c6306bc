/*
 * Dialog button listener that runs callback. With id 0 a null callback throws
 * NullPointerException, while other ids skip a null callback.
 */
package app.settings3

import android.content.DialogInterface

class DialogConfirmListener(
    private val id: Int,
    private val callback: (() -> Unit)?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (id) {
            0 -> {
                callback!!()
            }

            1 -> {
                callback?.invoke()
            }

            else -> {
                callback?.invoke()
            }
        }
    }
}
