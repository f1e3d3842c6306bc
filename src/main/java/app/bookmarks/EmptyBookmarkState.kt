package app.bookmarks

/** The row shown when bookmarks failed to load or are loading; [expanded] folds its details. */
data class EmptyBookmarkState(val isError: Boolean, val isLoading: Boolean = false) : BookmarkListItem {
    var expanded = false
}
