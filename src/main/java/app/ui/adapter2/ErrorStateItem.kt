package app.ui.adapter2

/**
 * The row shown when a list failed to load: [isEmptyState] picks the empty title over the error
 * one; [hideActions] (the server refused, as its list sets it) hides the retry row; [expanded] folds its details.
 */
data class ErrorStateItem(val isEmptyState: Boolean, val hideActions: Boolean) : ListItem {
    var expanded = false
}
