package results

/** The reading status and read count of the title [slug] after the reader closed. */
class BookmarkProgress(val slug: String, val status: Int, val notes: Int)
