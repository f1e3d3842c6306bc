package ui

import android.view.View

/** Tells whether a view is the one looked for. */
interface ViewMatcher {
    fun matches(view: View): Boolean
}
