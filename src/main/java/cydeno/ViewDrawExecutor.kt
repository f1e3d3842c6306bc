/*
 * Runs a submitted task on a later draw of an activity's window, then detaches itself as a draw
 * listener. execute stores the task and prompts a redraw. onDraw runs the task and decides whether
 * to stop listening. run is posted to the decor view and removes the listener. Listening also ends
 * on the first draw after the deadline when no task is pending.
 */
package cydeno

import android.os.Looper
import android.os.SystemClock
import android.view.ViewTreeObserver
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import app.activity.UiActionRunnable
import java.util.concurrent.Executor

class ViewDrawExecutor(activity: AppCompatActivity) : ViewTreeObserver.OnDrawListener, Runnable, Executor {
    var pendingRunnable: Runnable? = null
    var onDrawScheduled: Boolean = false
    val activity: ComponentActivity = activity
    /**
     * Ten seconds after construction, measured on the uptime clock.
     */
    val deadlineMillis = SystemClock.uptimeMillis() + 10000

    override // android.view.ViewTreeObserver.OnDrawListener
    fun onDraw() {
        val runnable = pendingRunnable
        if (runnable != null) {
            runnable.run()
            pendingRunnable = null
            val reporter = activity.fullyDrawnReporter
            // isFullyDrawnReported is read under the reporter's own lock.
            val drawn = reporter.isFullyDrawnReported
            // After a task runs, listening continues until the activity's fully drawn state has
            // been reported.
            if (!drawn) {
                return
            }
        } else if (SystemClock.uptimeMillis() <= deadlineMillis) {
            return
        }
        onDrawScheduled = false
        activity.window.decorView.post(this)
    }

    override // java.util.concurrent.Executor
    fun execute(runnable: Runnable) {
        // Only one task is held: a second call before the next draw replaces the first, which then
        // never runs.
        pendingRunnable = runnable
        val decorView = activity.window.decorView
        if (onDrawScheduled) {
            // invalidate must be called on the main thread, so other threads use postInvalidate to
            // request the same redraw.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate()
                return
            } else {
                decorView.postInvalidate()
                return
            }
        }
        decorView.postOnAnimation(UiActionRunnable(27, this))
    }

    override // java.lang.Runnable
    fun run() {
        activity.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }
}
