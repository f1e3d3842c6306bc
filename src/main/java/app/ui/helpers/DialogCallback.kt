package app.ui.helpers

import catalog.model.FilterEntry

/**
 * What the filter sheet's rows report to the screen that shows them (FiltersFragment,
 * FilterListFragment): written from its callers, the rows' click handlers.
 */
interface DialogCallback {
    /** A group row (opens its list) or a filter row was clicked; [tag] is its group's. */
    fun onItemClicked(item: FilterEntry, tag: String)

    /** The filter rows of [tag] are to show [state]. */
    fun onCheckboxChanged(state: Int, tag: String)

    /** A section title's button: every filter row of [tag] moves to its next state. */
    fun onFilterCleared(tag: String)
}
