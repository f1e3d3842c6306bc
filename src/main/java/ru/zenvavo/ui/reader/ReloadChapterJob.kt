package ru.zenvavo.ui.reader

import app.json.ApiException
import app.reader2.ReaderViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The signed-in user's like of chapter [chapterId], toggled on the server (ReaderActivity.reloadChapter, from the
 * chapter end row's like button, LikeClickListener). The row shows the new state at once, so [onFinished], the
 * row's restore of its old state, runs on the main thread only when the server refuses. Written from its one call.
 */
class ReloadChapterJob(
    private val viewModel: ReaderViewModel2,
    private val chapterId: Long,
    private val onFinished: (() -> Unit)?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            viewModel.remoteSource.searchApi.likeChapter(chapterId, viewModel.media.sourceId)
        } catch (e: ApiException) {
            withContext(Dispatchers.Main) { onFinished?.invoke() }
        }
    }
}
