/*
 * Shows a page image inside a vertical list. Before the image's own size is known, it estimates
 * its minimum height by fitting pageWidth and pageHeight to the width of the nearest enclosing
 * RecyclerView.
 */
package app.reader.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import kotlin.math.max

@SuppressLint("ViewConstructor")
class PageImageView(context: Context?, attrs: AttributeSet?) : SubsamplingScaleImageView(context, attrs) {

    /**
     * Page size in pixels, used only for the height estimate; a pageHeight of 0 falls back to at
     * least the list height.
     */
    var pageWidth = 0
    var pageHeight = 0

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touch events are not handled by this view
        return false
    }

    override fun getSuggestedMinimumHeight(): Int {
        val default = super.getSuggestedMinimumHeight()
        // sHeight stays 0 until the library has read the image, after which the normal minimum
        // applies.
        if (sHeight != 0) {
            return default
        }

        // Until the image size is known, the height comes from the page size and the enclosing list
        val ancestors = sequence<ViewParent> {
            var current: ViewParent? = this@PageImageView.parent
            while (current != null) {
                yield(current)
                current = current.parent
            }
        }
        // Takes the nearest RecyclerView ancestor; with none, both sizes are 0 and the default
        // minimum is returned.
        val rv = ancestors.firstNotNullOfOrNull { it as? RecyclerView }
        val rvHeight = rv?.height ?: 0
        val rvWidth = rv?.width ?: 0

        val intrinsicWidth = pageWidth
        val intrinsicHeight = pageHeight
        // Wider pages are fitted to the list width: a 2000x3000 page in a 1000 px wide list gives
        // 1500.
        val scaledHeight = when {
            intrinsicWidth > rvWidth -> {
                (intrinsicHeight / intrinsicWidth.toDouble() * rvWidth).toInt()
            }
            else -> {
                intrinsicHeight
            }
        }
        if (scaledHeight < rvHeight && rvWidth > 0 && intrinsicHeight > 0) {
            return scaledHeight
        }
        // When the fitted height is not below the list height, the view is at least as tall as the
        // list.
        return max(default, rvHeight)
    }
}
