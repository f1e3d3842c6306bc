package app.ui.actions

import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.widget.TextView
import app.text.spans2.SpoilerSpan

/**
 * Dispatches on kind; owner and arg mean something different in each branch, so a kind must be
 * built with the types its branch casts to, or invoke fails with ClassCastException.
 */
class BindingAction(
    val owner: Any?,
    val kind: Int,
    val arg: Any?
) : (Any?) -> Any? {
    /**
     * Every branch returns Unit except kind 1, which returns the variable it was given, and kind
     * 21, which always returns true.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kinds 1-7, 9-25, 27, 28 and the else branch wait in BindingActionPending.kt: their types are not in the build.
            0 -> {
                // Inserts arg at position owner, which must lie in 0..size or add throws
                // IndexOutOfBoundsException.
                @Suppress("UNCHECKED_CAST")
                (p1 as MutableList<Any?>).add(owner as Int, arg)
                return Unit
            }
            8 -> {
                val spoilerText = (p1 as String?)
                // Null or empty text falls back to a fixed label.
                val label = if (spoilerText == null || spoilerText.isEmpty()) "спойлер" else spoilerText
                val metadata = owner as SpoilerSpan
                metadata.spoilerText = label
                // Copying the text into a new SpannedString and setting it again makes the
                // TextView redraw with the span's new title.
                val sb = SpannableStringBuilder()
                val view = arg as TextView
                sb.append(view.text)
                view.setText(SpannedString(sb))
                return Unit
            }
            26 -> {
                val text = p1 as String
                androidx.core.view.ViewCompat.setStateDescription(arg as View, text)
                return Unit
            }
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
