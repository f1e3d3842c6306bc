/*
 * Handles editor actions on text fields, with kind choosing the behaviour. Kinds 0 and 1 clear
 * focus from a rate row's input, and any other kind submits a settings form.
 */
package app.ui.helpers

import android.view.KeyEvent
import android.widget.TextView
import app.ui.binding.RateBinding
import app.ui.binding.SettingsFormBinding
import delegates.DelegateViewHolder

class EditorActionHandler(
    val kind: Int,
    val target: Any?
) : TextView.OnEditorActionListener {
    /**
     * For kinds 0 and 1, returning true consumes every action, whatever progress holds.
     */
    override fun onEditorAction(textInput: TextView, progress: Int, text: KeyEvent?): Boolean {
        return when (kind) {
            0 -> {
                val byteWriter = target as DelegateViewHolder
                val byteReader = byteWriter.binding as RateBinding
                byteReader.minValueInput.clearFocus()
                true
            }
            1 -> {
                val byteWriter = target as DelegateViewHolder
                val byteReader = byteWriter.binding as RateBinding
                byteReader.maxValueInput.clearFocus()
                true
            }
            else -> {
                val index = target as SettingsFormBinding
                // Only action id 6 clicks the confirm button. Any other id returns false, so the
                // field's default action handling still runs.
                if (progress == 6) {
                    index.confirmButton.performClick()
                    return true
                }
                false
            }
        }
    }
}
