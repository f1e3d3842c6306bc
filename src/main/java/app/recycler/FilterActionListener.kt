package app.recycler

/** A list screen whose filters and sort the user changes (the catalog's). */
interface FilterActionListener {
    /** Drops the chosen filters. */
    fun clearFilters()

    /** Loads the list again from its first page, with the filters as they stand. */
    fun resetFilters()

    /** The sort sheet's pick: [sel] in its section [tabIndex]. */
    fun onFilterSelected(tabIndex: Int, sel: Int, item: String?)

    fun onItemAction(actionType: Int, item: Any?)
}
