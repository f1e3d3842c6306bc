package app.media.util

/** The bookmarks tab, as its sort sheet, the main screen and its folder pages reach it. */
interface BookmarksHost {
    /** The sort sheet's pick: [position] is the section (view type, sort field, order), [folderId] the picked entry. */
    fun onTabSelected(position: Int, folderId: Int, query: String)

    /** A back press; false leaves it to the caller. */
    fun navigateUp(): Boolean

    fun onEvent(event: Int, payload: Any?)

    /** An event of the folders' view model (a bookmark moved, a folder created, a chapter or rating changed). */
    fun handleEvent(event: Any)
}
