/*
 * Clickable span that draws its text in activeColor while enabled and transparent otherwise, over
 * backgroundColor. Each click flips the inherited enabledFlag and refreshes the view so the new
 * state is drawn.
 */
package app.text.spans2

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.view.View
import android.widget.TextView

class ToggleClickableSpan(
    var activeColor: Int,
    var backgroundColor: Int,
    isActive: Boolean
) : app.text.spans.ToggleClickableSpan(isActive) {
    override fun onClick(widget: View) {
        enabledFlag.set(!enabledFlag.get())
        // Setting a new SpannedString makes a TextView lay out and apply updateDrawState again,
        // while other views are only invalidated.
        if (widget is TextView) widget.text = SpannedString(SpannableStringBuilder().append(widget.text))
        else widget.invalidate()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.bgColor = backgroundColor
        ds.color = if (enabledFlag.get()) activeColor else Color.TRANSPARENT
    }
}
