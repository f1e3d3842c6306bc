/*
 * Suspend block that calls the owner's chapterLoader.preload for the given chapter, with the
 * owner's media and branch, the constant 2 and the local-content choice.
 */
package app.reader2

import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.client.model.media.manga.Chapter

internal class ChapterLoadWithPrefetch(
    private val owner: ReaderViewModel2,
    private val chapter: Chapter,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.chapterLoader.preload(
            owner.media,
            chapter,
            owner.branch,
            2,
            owner.useLocalContent(chapter),
            !owner.isLocal,
        )
    }
}
