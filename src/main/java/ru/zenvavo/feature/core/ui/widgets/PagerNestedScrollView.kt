/*
 * Calls onDown at the start of each touch gesture, on ACTION_DOWN in onInterceptTouchEvent, before
 * normal scroll interception; the callback's Boolean result is ignored.
 */
package ru.zenvavo.feature.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class PagerNestedScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs, 0) {
    var onDown: (() -> Boolean)? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            onDown?.invoke()
        }
        return super.onInterceptTouchEvent(ev)
    }

}
