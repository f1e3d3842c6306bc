package ui

import android.view.View
import filter.ViewFilter

/** Tells whether a view is the one looked for; as a [ViewFilter] (a divider's start or end filter) it accepts that view. */
interface ViewMatcher : ViewFilter {
    fun matches(view: View): Boolean

    override fun accepts(view: View): Boolean = matches(view)
}
