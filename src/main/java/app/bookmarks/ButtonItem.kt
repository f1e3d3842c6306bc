package app.bookmarks

/** The footer button after the bookmarks, shown while more pages can load. */
object ButtonItem : BookmarkListItem
