/*
 * A clickable span that runs a callback; when the host is a CheckBox, it restores the check state
 * read at click time.
 */
package app.text.spans

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox

class CallbackLinkSpan(val callback: () -> Unit) : ClickableSpan() {

    val underlined = true

    override fun onClick(widget: View) {
        callback()
        // Posted so that the reset runs after the current event and overwrites any toggle caused
        // later in the same click.
        if (widget is CheckBox) {
            val isChecked = widget.isChecked
            widget.post(ToggleOrShowKeyboard(widget, isChecked))
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // underlined is always true, so links use the link colour with no underline.
        if (underlined) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }
}
