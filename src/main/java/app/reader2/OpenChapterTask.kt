package app.reader2

import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.client.model.media.manga.Chapter

/**
 * Opens [chapter] once the chapter list is loaded and shows it in the UI state: kind 0 (the first
 * chapter, none was asked for) on page 1, kind 1 (the chapter asked for) on its saved page.
 */
internal class OpenChapterTask(
    private val owner: ReaderViewModel2,
    private val chapter: Chapter,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.openChapter(chapter)
        if (kind == 0) owner.updateUiState(1) else owner.updateUiState()
    }
}
