package app.callbacks

import app.ignore.IgnoreListFragment

/**
 * What follows a saved change (ValueChangeHandler): of kind 1, the ignore list's rows are bound
 * again, as a saved note changes its entry in place, which the list's diff does not see.
 */
class ModeCallback(private val mode: Int, private val kind: Int, private val target: Any) : () -> Unit {

    override fun invoke() {
        when (kind) {
            // The save runs off the main thread; the rows are bound on it.
            1 -> (target as IgnoreListFragment).activity?.runOnUiThread { target.adapter.notifyDataSetChanged() }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
