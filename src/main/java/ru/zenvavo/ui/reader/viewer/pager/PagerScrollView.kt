/*
 * A NestedScrollView that offers every touch event to a GestureDetector wrapping a
 * ReaderGestureDetector before it scrolls.
 */
package ru.zenvavo.ui.reader.viewer.pager

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import app.listing2.TouchEventListener
import app.chapter.ui.ReaderGestureDetector

class PagerScrollView constructor(
    context: Context,
    attrs: AttributeSet?
) : NestedScrollView(context, attrs, 0) {

    var readerGestureListener: TouchEventListener? = null
    val gestureDetector: GestureDetector

    init {
        gestureDetector = GestureDetector(context, ReaderGestureDetector(1, this))
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        // When the detector reports an event as handled, super is not called, so the view does not
        // scroll for that event.
        return gestureDetector?.onTouchEvent(motionEvent) == true || super.onTouchEvent(motionEvent)
    }
}
