/*
 * Passes text changes of a LibEditText to each of its tag styles. Before a change, every style
 * gets beforeEdit; after it, styles get onEditChange with the changed range. A one-shot suppressed
 * flag skips the next change.
 */
package app.editor

import android.text.Editable
import android.text.TextWatcher
import app.editor2.SpanWatcherBase
import ru.zenvavo.ui.widgets.edittext.LibEditText

class EditTextWatcher(
    val editText: LibEditText
) : TextWatcher {

    var suppressed = false

    var isPasting = false

    var selectionStart = 0
    var selectionEnd = 0

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        if (suppressed)
            return

        editText.tagStyles.forEach {

            it.beforeEdit(editText.text!!, start, count, after)
        }

        // Example: replacing 5 characters with 2 gives count 5 and after 2, so isPasting is true.
        // Typing one character has count 0 and never sets it.
        isPasting = count > 1 && count > after

        if (isPasting && editText.text != null)
            editText.tagStyles.forEach {
                it.afterEdit(editText.text!!, start, count, after)
            }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        if (suppressed) {

            // The flag is cleared here and not in beforeTextChanged. Setting it once therefore
            // skips exactly one before/on pair.
            suppressed = false
            return
        }

        if (s == null || s == "" || (count == 0 && before == 0)) return

        if (!editText.hasFocus()) return

        selectionStart = start
        // Example: start 3 and count 4 give the range 3 to 7.
        selectionEnd = start + count

        if (editText.text != null)
        editText.tagStyles.forEach {

            // While isPasting is set, only SpanWatcherBase styles are updated.
            if (isPasting && it !is SpanWatcherBase)
                return@forEach

            try {

                it.onEditChange(editText.text!!, selectionStart, selectionEnd, before, count)
            } catch (e: Exception) {

                // A failing style is logged, and the remaining styles still run.
                e.printStackTrace()
            }
        }
    }
}
