/*
 * Lays children out horizontally and shrinks each by its distance from the center, rescaling after
 * every layout pass and scroll step.
 */
package ru.zenvavo.ui.preview.image

import android.view.View
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class ScalingLayoutManager(activity: ImageViewerActivity):
    LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {


    val scaleRange: Float
    val scaleDelta = 0.12f

    init {
        scaleRange = 0.2f
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        scaleChildren()
    }



    /**
     * Normalizes each child's distance from the center by scaleRange times half the width, so
     * scale = 1 - 0.12 * min(1, d). Example: width 1000 gives scaleEnd 100, and a child centered
     * at 550 gets 0.94.
     */
    fun scaleChildren() {
        val parentCenter = width / 2f
        val scaleEnd = scaleRange * parentCenter
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)!!
            // Child margins are added into the center estimate.
            val childCenter: Float = (child.left + child.right + child.marginStart + child.marginEnd) / 2f
            val distance = abs(childCenter - parentCenter) / scaleEnd
            val scale = 1f - scaleDelta * min(1f, distance)
            child.scaleX = scale
            child.scaleY = scale
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        if (orientation == HORIZONTAL) scaleChildren()
        return scrolled
    }

}
