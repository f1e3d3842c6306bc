package app.reader2

import kotlinx.coroutines.CoroutineScope

/**
 * The reader's first load: a local title opened with a known version reads its stored chapters;
 * any other first completes the title's info, then loads its chapters and bookmark.
 */
internal class InitialLoadTask(
    private val openLocal: Boolean,
    private val owner: ReaderViewModel2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (openLocal) {
            owner.loadLocalChapters()
        } else {
            owner.loadMediaInfo()
            owner.loadChaptersAndBookmark()
        }
    }
}
