package app.reader2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.reader.zoom.ZoomGestureListener
import kotlin.math.abs

// Reports a long press on the main looper once the long-press timeout has passed since
// ACTION_DOWN. The pending callback is dropped on up, cancel, pointer up or a move beyond the
// touch slop; a down within the double-tap timeout of the last up does not schedule it.
class LongPressGestureDetector(
    context: Context,
    private val listener: ZoomGestureListener,
) : GestureDetector(context, listener) {

    val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    val longPressTimeout: Long = ViewConfiguration.getLongPressTimeout().toLong()
    val doubleTapTimeout: Long = ViewConfiguration.getDoubleTapTimeout().toLong()

    val handler: Handler = Handler(Looper.getMainLooper())
    var lastDownEvent: MotionEvent? = null
    var downX = 0f
    var downY = 0f
    var lastUpTime = 0L

    inner class TaskRunnable : Runnable {
        override fun run() {
            // The listener receives the stored copy of the down event, not the original event.
            lastDownEvent?.let { listener.onLongPress(it) }
        }
    }

    val longPressRunnable: TaskRunnable = TaskRunnable()

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastDownEvent?.recycle()
                // The event is copied because the framework reuses the incoming MotionEvent after
                // dispatch. The previous copy is recycled first so it is not leaked.
                lastDownEvent = MotionEvent.obtain(ev)
                // Example: with a 300 ms doubleTapTimeout, an up at 1000 followed by a down at
                // 1200 gives 200. That is within the timeout, so this down is treated as a second
                // tap and no long press is scheduled.
                if (ev.downTime - lastUpTime > doubleTapTimeout) {
                    downX = ev.rawX
                    downY = ev.rawY
                    handler.postDelayed(longPressRunnable, longPressTimeout)
                }
            }
            MotionEvent.ACTION_UP -> {
                lastUpTime = ev.eventTime
                handler.removeCallbacks(longPressRunnable)
            }
            MotionEvent.ACTION_CANCEL -> handler.removeCallbacks(longPressRunnable)
            MotionEvent.ACTION_MOVE -> {
                // Raw screen coordinates keep the slop check independent of any transform applied
                // to the view.
                if (abs(ev.rawX - downX) > touchSlop || abs(ev.rawY - downY) > touchSlop) {
                    handler.removeCallbacks(longPressRunnable)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> handler.removeCallbacks(longPressRunnable)
        }
        // Every event is still passed to the base detector, which handles the other gestures and
        // supplies the return value.
        return super.onTouchEvent(ev)
    }
}
