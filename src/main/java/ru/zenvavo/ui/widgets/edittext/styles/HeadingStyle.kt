package ru.zenvavo.ui.widgets.edittext.styles

import android.text.style.AbsoluteSizeSpan

/** Headings in the editor. */
object HeadingStyle {
    /** A heading's text [size] (dip when [dip]): 24 for level 2, 20 for level 3. */
    class HeadingSpan(size: Int, dip: Boolean) : AbsoluteSizeSpan(size, dip)
}
