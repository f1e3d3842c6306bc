package app.bookmarks

/** An entry of the bookmarks list: a bookmark row, a text row, the footer button or a placeholder. */
interface BookmarkListItem
