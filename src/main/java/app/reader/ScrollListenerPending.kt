package app.reader

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.A_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SelectableItem
import app.animation.AnimationUtils
import app.animation.FadeTransition
import app.delegates.SelectableItemHolder
import app.reader.flow.DragController
import app.reader.flow.ZoomController
import app.recycler.RecyclerUtils
import app.sections.ScrollableSection
import app.ui.binding.HorizontalListBinding
import app.ui.binding.MediaListBinding
import app.views.ReaderBinding
import com.Kifork

// Moved out of ScrollListener.kt word for word: kinds 2, 3, 5 and else (the pager's loop, a fast scroller,
// the zoom and drag controllers); their targets (app.views.ReaderBinding, ZoomController, DragController and
// the short names A_2, r1, s1, y0) exist in no file, and no file makes one of these kinds. Kind 0, a user's
// comments list's page, kind 1, the webtoon reader's list, and kind 4, the info tab's section row's arrows, are
// in ScrollListener. Each goes back into onScrolled with its types; this file stays out of the build.
internal fun ScrollListener.onScrolledPending(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            2 -> {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val itemCount = (target as ReaderBinding).viewPager.adapter?.getItemCount() ?: 0
                // Example with itemCount 10: reaching first position 8 while moving right jumps to
                // 2, and reaching last position 1 while moving left jumps to 7.
                val firstPosition = layoutManager.r1()
                val lastPosition = layoutManager.s1()
                // Wrap around to keep the pager looping in both directions
                if (firstPosition == itemCount - 2 && dx > 0) {
                    val recyclerView2 = recyclerView

                    recyclerView2.y0(2)

                } else if (lastPosition == 1 && dx < 0) {
                    val new = itemCount - 3
                    val recyclerView2 = recyclerView

                    recyclerView2.y0(new)
                }
            }
            3 -> {
                val hOffset = recyclerView.computeHorizontalScrollOffset()
                val vOffset = recyclerView.computeVerticalScrollOffset()
                val scroller = target as A_2
                val verticalRange = scroller.s.computeVerticalScrollRange()
                val height = scroller.r

                // t holds only when verticalRange exceeds height and height is at least a; u
                // applies the same rule to width.
                scroller.t = (verticalRange - height) > 0 && (height >= scroller.a)

                val horizontalRange = scroller.s.computeHorizontalScrollRange()
                val width = scroller.q

                scroller.u = (horizontalRange - width) > 0 && (width >= scroller.a)

                if (!scroller.t && !scroller.u) {
                    // i(0) is called only when v is not already 0, and i(1) only from v of 0 or 1.
                    if (scroller.v != 0) {
                        scroller.i(0)
                    }
                } else {
                    if (scroller.t) {
                        // Example: vOffset 100, height 400, verticalRange 1600 give l = (100 +
                        // 200) * 400 / 1600 = 75 and k = min(400, 160000 / 1600) = 100. k uses
                        // integer division.
                        scroller.l = (((vOffset + height / 2.0f) * height) / verticalRange).toInt()
                        scroller.k = Math.min(height, (height * height) / verticalRange)
                    }
                    if (scroller.u) {
                        scroller.o = (((hOffset + width / 2.0f) * width) / horizontalRange).toInt()
                        scroller.n = Math.min(width, (width * width) / horizontalRange)
                    }
                    val state = scroller.v
                    if (state == 0 || state == 1) {
                        scroller.i(1)
                    }
                }
            }
            5 -> {
                val controller = target as DragController
                if (controller.isActive()) {
                    // If either point is missing, an error is logged and nothing is moved.
                    if (controller.point == null || controller.currentPoint == null) {
                        Kifork.logError()
                    } else {
                        // Example: point.y 500 with dy 30 becomes 470.
                        val point = controller.point!!
                        // Keep the origin in place relative to the scrolled items
                        point.y = point.y - dy
                        controller.resize()
                    }
                }
            }
            else -> {
                val controller = target as ZoomController
                // The pointer moves by the scroll delta, then visible items and the relative
                // pointer are recomputed.
                if (controller.isTracking) {
                    val point = controller.pointer
                    point.x = point.x + dx
                    point.y = point.y + dy
                    controller.updateVisibleItems()

                    val scale = controller.relativePointer
                    controller.relativePointer = controller.toRelativePoint(controller.pointer)

                    // Selection updates and notifications happen only when the relative pointer
                    // changed.
                    if (controller.relativePointer != scale) {
                        controller.updateSelection()
                        controller.notifyChanged()
                    }
                }
            }
        }
}
