/*
 * An image view from the zoom package that never handles touches. While sHeight is 0, it reports
 * at least the height of its nearest RecyclerView ancestor as its minimum height.
 */
package app.reader.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import app.reader.zoom.ZoomImageView

class HeightAwareRecyclerView(context: Context, attrs: AttributeSet?) : ZoomImageView(context, attrs) {
    override fun getSuggestedMinimumHeight(): Int {
        val current = super.getSuggestedMinimumHeight()
        if (sHeight != 0) return current
        // While the image size is unknown, take at least the height of the enclosing RecyclerView.
        val parent = sequence<ViewParent> {
            var next: ViewParent? = this@HeightAwareRecyclerView.parent
            while (next != null) {
                yield(next)
                next = next.parent
            }
        }.firstOrNull { it is RecyclerView } as? RecyclerView
        val parentHeight = parent?.height ?: 0
        // Example: super returns 0 inside a 1800 px tall list, so 1800 is returned. With no
        // RecyclerView ancestor the fallback is 0 and super's value stands.
        return if (current > parentHeight) current else parentHeight
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Returning false skips onTouchEvent and any listeners. Because no down event is claimed, each
     * gesture goes back to the parent.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
