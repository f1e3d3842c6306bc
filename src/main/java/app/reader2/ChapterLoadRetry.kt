/*
 * Suspend block that calls the owner's chapterLoader.preloadNext for the given chapter, with the
 * owner's media and branch and its local-content choice for that chapter.
 */
package app.reader2

import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.client.model.media.manga.Chapter

internal class ChapterLoadRetry(
    private val owner: ReaderViewModel2,
    private val chapter: Chapter,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.chapterLoader.preloadNext(
            owner.media,
            chapter,
            owner.branch,
            owner.useLocalContent(chapter),
            !owner.isLocal,
        )
    }
}
