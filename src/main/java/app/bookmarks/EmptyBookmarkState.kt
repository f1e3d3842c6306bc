package app.bookmarks

/** The row shown when bookmarks failed to load; [isApiError] when the server refused; [expanded] folds its details. */
data class EmptyBookmarkState(val hasError: Boolean, val isApiError: Boolean = false) : BookmarkListItem {
    var expanded = false
}
