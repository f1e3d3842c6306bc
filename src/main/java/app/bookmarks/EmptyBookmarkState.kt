package app.bookmarks

/**
 * The row shown when bookmarks failed to load; [isApiError] when the server refused; [expanded], set by its retry,
 * folds its buttons while the page loads again.
 */
data class EmptyBookmarkState(val hasError: Boolean, val isApiError: Boolean = false) : BookmarkListItem {
    var expanded = false

    /** [hasError] and [expanded] as the row's bind (DetailBindingAction 13) reads them. */
    val isError: Boolean
        get() = hasError
    val isLoading: Boolean
        get() = expanded
}
