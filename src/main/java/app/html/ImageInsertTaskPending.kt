// Moved out of ImageInsertTask.kt, word for word: its else case, Google DataTransport's event
// upload (EventHolder, LogEventStore, TransportEvent, CollectionCreateParams, TaskRejectedException
// and MultiCallback kind 25 exist nowhere in the build), which nothing in the build reaches; it
// goes back when they come in. This file stays out of the build.
package app.html

import android.content.Context
import android.net.ConnectivityManager
import app.core.MultiCallback
import persistence.LogEventStore
import scheduling.CollectionCreateParams
import scheduling.EventHolder
import sync.TaskRejectedException
import transport.TransportEvent

class ImageInsertTask(
    private val target: Any,
    private val payload: Any,
    private val position: Int,
    private val extra: Any,
    private val kind: Int
) : Runnable {
    override fun run() {
        when(kind) {
            else -> {
                val url = payload as TransportEvent
                val index = position
                var mTaskCallback = extra as Runnable
                val services = target as EventHolder
                val executor = services.executor
                try {
                    val store = services.store
                    (executor as LogEventStore).runTask(MultiCallback(25, store))
                    val cm =
                        services.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val ni = cm.activeNetworkInfo
                    // With no active or connected network, the event is handed to the store as a
                    // task instead of being sent.
                    if (ni == null || !ni.isConnected) {
                        val m = CollectionCreateParams(services, index, url)
                        (executor as LogEventStore).runTask(m)
                        return
                    } else {
                        services.send(url, index)
                    }
                } catch (e: TaskRejectedException) {
                    val ml =
                        services.mLayoutHelper
                    // A rejected task reschedules the same event with the index moved on by one.
                    ml.schedule(url, index + 1, false)
                } finally {
                    // Runs on every path, including the early return and a rejected task.
                    mTaskCallback.run()
                }
            }
        }
    }
}
