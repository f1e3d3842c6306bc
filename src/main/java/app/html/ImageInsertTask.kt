package app.html

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.text.SpannableStringBuilder
import app.html.spans.HtmlRenderer
import app.core.MultiCallback
import persistence.LogEventStore
import scheduling.CollectionCreateParams
import scheduling.EventHolder
import sync.TaskRejectedException
import transport.TransportEvent

/**
 * Behaviour depends on kind: 0 inserts a loaded bitmap into the renderer's text, and any other
 * value sends a TransportEvent now or queues it while there is no connection.
 */
class ImageInsertTask(
    private val target: Any,
    private val payload: Any,
    private val position: Int,
    private val extra: Any,
    private val kind: Int
) : Runnable {
    override fun run() {
        when(kind) {
            0 -> {
                val owner = target as LinkImageTagHandler
                val spanner = payload as HtmlRenderer
                val drawable2 = extra as BitmapDrawable
                // insertImage edits a copy of the view's current text and then sets it back on the
                // view.
                LinkImageTagHandler.insertImage(owner, SpannableStringBuilder(spanner.view?.text), position, drawable2)
            }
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
