package app.bookmarks

/** The loading row that stands in the bookmarks list until the first page arrives. */
object DividerItem : BookmarkListItem
