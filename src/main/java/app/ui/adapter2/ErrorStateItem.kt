package app.ui.adapter2

/**
 * The row shown when a list failed to load: [isEmptyState] picks the empty title over the error
 * one; [expanded] folds its details.
 */
data class ErrorStateItem(val isEmptyState: Boolean, val isError: Boolean) : ListItem {
    var expanded = false
}
