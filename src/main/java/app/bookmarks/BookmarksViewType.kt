package app.bookmarks

/** How the bookmarks list lays out its items; stored by name under "bookmarks_view_type". */
enum class BookmarksViewType {
    LIST
}
