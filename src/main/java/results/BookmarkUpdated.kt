package results

import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel

/** A bookmark whose values the reader changed. */
class BookmarkUpdated(val model: BookmarkModel)
