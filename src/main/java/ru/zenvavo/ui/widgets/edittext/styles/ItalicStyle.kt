package ru.zenvavo.ui.widgets.edittext.styles

import android.text.style.StyleSpan

/** Italic text in the editor. */
object ItalicStyle {
    /** The editor's italic span; its own class tells it from other style spans. */
    class ItalicSpan(style: Int) : StyleSpan(style)
}
