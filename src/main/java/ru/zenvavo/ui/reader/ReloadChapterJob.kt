package ru.zenvavo.ui.reader

import app.reader2.ReaderViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The like of a chapter end row (ReaderActivity.reloadChapter, from LikeClickListener, which shows the new
 * like at once): sends the like of chapter [chapterId], which the API toggles; when it fails, [onFinished]
 * puts the row's likes back as they were before the tap.
 */
internal class ReloadChapterJob(
    private val viewModel: ReaderViewModel2,
    private val chapterId: Long,
    private val onFinished: (() -> Unit)?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val count = try {
            viewModel.remoteSource.searchApi.likeChapter(chapterId, viewModel.media.sourceId)
        } catch (e: Exception) {
            null
        }
        if (count == null) withContext(Dispatchers.Main) { onFinished?.invoke() }
    }
}
