package ru.zenvavo.ui.widgets.edittext.styles

import android.text.style.StyleSpan

/** Bold text in the editor. */
object BoldStyle {
    /** The editor's bold span; its own class tells it from other style spans. */
    class BoldSpan(style: Int) : StyleSpan(style)
}
