package app.di

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import ru.zenvavo.client.download.worker.TaskDownloaderWorker

// The case of SwitchingFactory that waits for TaskDownloaderWorker, which needs MainActivity (the
// download notification opens it); nothing in the build enqueues that worker yet. It goes back
// when MainActivity comes in; this file stays out of the build.
internal fun SwitchingFactory.createPending(context: Context, params: WorkerParameters, c: AppComponent): ListenableWorker =
    when (1) {
            1 -> TaskDownloaderWorker(context, params, c.downloadManager.get(), c.downloadNotifier.get())
            else -> throw AssertionError()
    }
