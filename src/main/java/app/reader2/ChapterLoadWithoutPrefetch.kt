/*
 * Suspend block that calls the owner's chapterLoader.preloadPrevious for the given chapter, with
 * the owner's media and branch and its local-content choice.
 */
package app.reader2

import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.client.model.media.manga.Chapter

internal class ChapterLoadWithoutPrefetch(
    private val owner: ReaderViewModel2,
    private val chapter: Chapter,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.chapterLoader.preloadPrevious(
            owner.media,
            chapter,
            owner.branch,
            owner.useLocalContent(chapter),
            !owner.isLocal,
        )
    }
}
