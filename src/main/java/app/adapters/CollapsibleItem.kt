package app.adapters

/** The row shown when comments failed to load or are loading; [expanded] folds its details. */
data class CollapsibleItem(val isEmpty: Boolean, val isError: Boolean) : app.model2.ListItem {
    var expanded = false
}
