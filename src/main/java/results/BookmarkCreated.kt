package results

import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel

/** A bookmark the reader just created, in folder [folderId] (-1: not known to the sender). */
class BookmarkCreated(val folderId: Int, val model: BookmarkModel)
