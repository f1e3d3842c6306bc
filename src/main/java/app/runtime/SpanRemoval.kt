/*
 * Removes each span of the given class found between start and end.
 */
package app.runtime

import android.text.Spannable

fun removeSpans(spannable: Spannable, start: Int, end: Int, type: Class<*>) {
    spannable.getSpans(start, end, type).forEach { span ->
        spannable.removeSpan(span)
    }
}
