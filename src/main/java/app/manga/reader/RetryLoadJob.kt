package app.manga.reader

import app.manga.data.MangaPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

/**
 * Отменяет предыдущую задачу, увеличивает счетчик ошибок и загружает страницу повторно
 */
internal fun PageImageLoader.RetryLoadJob(
    previousJob: Job?,
    page: MangaPage,
): suspend CoroutineScope.() -> Unit = {
    previousJob?.cancelAndJoin()
    errorCount.set(errorCount.get() + 1)
    load(page, true)
}
