package app.views

import android.view.View

object ViewUtils {

    /**
     * How far [view]'s top lies above the top of [list], in pixels (negative when the view is
     * below it), so scrolling the list by the negated value brings the view's top to the list's top.
     */
    @JvmStatic
    fun offsetFrom(list: View, view: View): Int {
        val listPosition = IntArray(2)
        val viewPosition = IntArray(2)
        list.getLocationInWindow(listPosition)
        view.getLocationInWindow(viewPosition)
        return listPosition[1] - viewPosition[1]
    }
}
