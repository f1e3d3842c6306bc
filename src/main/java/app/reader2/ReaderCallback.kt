package app.reader2

/**
 * The bookmark sync's callbacks into the reader: kind 0 (a save finished) marks the bookmark's
 * chapter in the chapter list; kind 1 (a chapter was reported read) saves the progress.
 */
internal class ReaderCallback(private val owner: ReaderViewModel2, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> owner.updateChapterItems(owner.bookmarkDelegate.chapterId)
            else -> owner.updateBookmarkProgress()
        }
    }
}
