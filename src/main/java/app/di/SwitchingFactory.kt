/*
 * Builds WorkManager workers on request: the index fixed at construction picks the worker class,
 * and each create() pulls the worker's other dependencies from the shared component.
 */
package app.di

import android.content.Context
import androidx.hilt.work.WorkerAssistedFactory
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import ru.zenvavo.client.download.worker.TaskDownloaderWorker
import ru.zenvavo.ui.download.worker.DeleteLocalWorker
import ru.zenvavo.ui.main.update.UpdateDownloadWorker

/**
 * Creates the worker that [index] selects: 0 DeleteLocalWorker, 1 TaskDownloaderWorker, 2
 * UpdateDownloadWorker. WorkManager gives the context and parameters; the rest comes from the
 * component of [provider].
 */
class SwitchingFactory(
    private val provider: SwitchingProvider,
    private val index: Int,
) : WorkerAssistedFactory<ListenableWorker> {

    override fun create(context: Context, params: WorkerParameters): ListenableWorker {
        // These providers are the component's DoubleCheck singletons, so every worker built here
        // shares the same repository, manager, checker and client objects.
        val c = provider.component
        // An index outside 0 to 2 throws an AssertionError carrying that index.
        return when (index) {
            0 -> DeleteLocalWorker(context, params, c.mediaChapterRepository.get())
            1 -> TaskDownloaderWorker(context, params, c.downloadManager.get(), c.downloadNotifier.get())
            2 -> UpdateDownloadWorker(
                context,
                params,
                c.appUpdateChecker.get(),
                c.storageDirectories.get(),
                c.httpClient.get(),
            )
            else -> throw AssertionError(index)
        }
    }
}
