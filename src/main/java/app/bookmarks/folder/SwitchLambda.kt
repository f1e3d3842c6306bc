package app.bookmarks.folder

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import app.editor.AttachmentView
import kotlin.jvm.internal.Lambda

/**
 * The kind selects one of eleven two-argument behaviours. The type of target and of both arguments
 * depends on the kind.
 */
class SwitchLambda(val kind: Int, val target: Any?) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(t1: Any?, t2: Any?): Any? {
        when (kind) {
            // Kinds 0-5, 7, 9 and 10 wait in SwitchLambdaPending.kt: their types are not in the build.
            6 -> {
                val view = t1 as View
                val motionEvent = t2 as MotionEvent
                // The click fires on every touch. The event is forwarded to the root only if it
                // lies in the target's visible area.
                view.performClick()
                val rect = Rect()
                (target as View).getGlobalVisibleRect(rect)
                // Raw coordinates are screen-based, like the global visible rect.
                if (rect.contains(motionEvent.getRawX().toInt(), motionEvent.getRawY().toInt())) {
                    (target as View).getRootView().dispatchTouchEvent(motionEvent)
                    return true
                }
                return false
            }
            8 -> {
                t1 as View
                val attachmentView = t2 as AttachmentView
                (target as (Any?) -> Any?).invoke(attachmentView)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
        return Unit
    }
}
