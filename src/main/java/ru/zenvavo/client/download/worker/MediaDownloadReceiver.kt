/*
 * Broadcast receiver that turns resume, cancel and pause broadcasts into download manager calls.
 * Each onReceive first injects the manager from the application's component. It then reads the
 * item id from the intent's data string and the source from the "source" extra, and drops the
 * broadcast if the intent or either value is missing.
 */
package ru.zenvavo.client.download.worker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.internal.GeneratedComponentManager
import app.coroutines.CoroutineLauncher
import app.di.AppComponent
import app.download.DownloadManager
import app.download.RestartDownloadsContinuation
import downloadwork.MediaDownloadReceiverInjector
import dagger.hilt.android.internal.Contexts
import kotlinx.coroutines.Dispatchers

class MediaDownloadReceiver : BroadcastReceiver() {
    /**
     * Together with lock, this gives double-checked injection, so the lookup runs only on the
     * first call on this instance.
     */
    @Volatile
    var injected = false
    val lock = Any()

    lateinit var downloadManager: DownloadManager

    fun inject(context: Context, intent: Intent?) {
        if (!injected) {
            synchronized(lock) {
                if (!injected) {
                    val application = Contexts.getApplication(context.applicationContext)
                    // Throws when the application exposes no generated component, because the
                    // manager cannot be found without one.
                    if (application !is GeneratedComponentManager<*>) {
                        throw IllegalArgumentException(
                            "Hilt BroadcastReceiver must be attached to an @HiltAndroidApp Application. Found: ${application.javaClass}"
                        )
                    }
                    val component = application.generatedComponent() as MediaDownloadReceiverInjector as AppComponent
                    downloadManager = component.downloadManager.get() as DownloadManager
                    // Set only after downloadManager is assigned, so a thread that sees true in
                    // the unlocked check reads an assigned manager.
                    injected = true
                }
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        inject(context, intent)
        if (intent == null) return
        val id = intent.dataString ?: return
        val sourceId = intent.getStringExtra("source") ?: return
        when (intent.action) {
            "ru.zenvavo.MediaDownloadReceiver.Resume" -> {
                val dm = downloadManager
                // Resume launches the restart on the manager's own scope, on the main dispatcher,
                // and onReceive returns without waiting.
                CoroutineLauncher.launch(dm.scope, Dispatchers.Main, 0, { RestartDownloadsContinuation(dm, id, sourceId).run() }, 2)
            }
            "ru.zenvavo.MediaDownloadReceiver.Cancel" -> {
                val dm = downloadManager
                dm.cancelDownload(id, sourceId)
            }
            "ru.zenvavo.MediaDownloadReceiver.Pause" -> {
                val dm = downloadManager
                // Pause passes only the id to cancelDownload, while Cancel above also passes the
                // source; any other action is ignored.
                dm.cancelDownload(id)
            }
        }
    }
}
