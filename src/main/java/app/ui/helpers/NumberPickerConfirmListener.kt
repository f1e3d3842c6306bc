/*
 * Passes the picker's value, read at click time, to confirm on whichever dialog button this
 * listener is attached to.
 */
package app.ui.helpers

import android.content.DialogInterface
import android.widget.NumberPicker

class NumberPickerConfirmListener(private val confirm: (Int) -> Unit, private val numberPicker: NumberPicker) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        confirm(numberPicker.value)
    }
}
