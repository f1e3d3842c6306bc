package app.manga.reader

import app.manga.data.MangaPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

/**
 * Отменяет предыдущую задачу, дожидается ее завершения и загружает страницу
 */
internal fun PageImageLoader.StartLoadJob(
    previousJob: Job?,
    page: MangaPage,
): suspend CoroutineScope.() -> Unit = {
    previousJob?.cancelAndJoin()
    load(page, false)
}
