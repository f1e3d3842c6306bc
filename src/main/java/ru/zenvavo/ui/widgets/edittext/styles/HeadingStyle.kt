package ru.zenvavo.ui.widgets.edittext.styles

import android.text.style.AbsoluteSizeSpan

/** Headings of levels 1 to 3 in the editor. */
object HeadingStyle {
    /** A heading of [level]: 28, 24 or 20 (dip when [dip]) for levels 1, 2 and 3. */
    class HeadingSpan(val level: Int, dip: Boolean) : AbsoluteSizeSpan(
        when (level) {
            2 -> 24
            3 -> 20
            else -> 28
        },
        dip
    )
}
