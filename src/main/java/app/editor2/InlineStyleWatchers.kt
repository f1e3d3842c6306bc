/*
 * Gives SpanWatcherBase the span for four inline styles: bold, italic, underline and
 * strikethrough. The base finds spans by the clazz passed in but makes new ones with createSpan,
 * so both must be the same class or the watcher's own spans go unseen.
 */
package app.editor2

import android.graphics.Typeface
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import app.editor.FormatStyle
import ru.zenvavo.ui.widgets.edittext.LibEditText
import ru.zenvavo.ui.widgets.edittext.styles.BoldStyle.BoldSpan
import ru.zenvavo.ui.widgets.edittext.styles.ItalicStyle.ItalicSpan

class BoldWatcher(editText: LibEditText, clazz: Class<*>, style: FormatStyle) : SpanWatcherBase(editText, clazz, style) {
    /**
     * A new object each call, since cutting a span in two needs two distinct pieces.
     */
    override fun createSpan(): Any = BoldSpan(Typeface.BOLD)
}

class ItalicWatcher(editText: LibEditText, clazz: Class<*>, style: FormatStyle) : SpanWatcherBase(editText, clazz, style) {
    override fun createSpan(): Any = ItalicSpan(Typeface.ITALIC)
}

class UnderlineWatcher(editText: LibEditText, clazz: Class<*>, style: FormatStyle) : SpanWatcherBase(editText, clazz, style) {
    override fun createSpan(): Any = UnderlineSpan()
}

class StrikethroughWatcher(editText: LibEditText, clazz: Class<*>, style: FormatStyle) : SpanWatcherBase(editText, clazz, style) {
    override fun createSpan(): Any = StrikethroughSpan()
}
