/*
 * Base for clickable spans that hold an AtomicBoolean flag; equality and the hash both use that
 * flag object.
 */
package app.text.spans

import android.text.style.ClickableSpan
import java.util.concurrent.atomic.AtomicBoolean

abstract class ToggleClickableSpan(initial: Boolean) : ClickableSpan() {

    val enabledFlag = AtomicBoolean(initial)

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToggleClickableSpan) return false
        // AtomicBoolean does not override equals, so this compares flag instances rather than
        // their values.
        if (enabledFlag != other.enabledFlag) return false
        return true
    }

    final override fun hashCode(): Int = enabledFlag.hashCode()
}
