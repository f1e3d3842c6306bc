package filter

import android.view.View

/** Says whether a list child gets the decoration next to it (see DividerDecoration). */
fun interface ViewFilter {
    fun accepts(view: View): Boolean
}
