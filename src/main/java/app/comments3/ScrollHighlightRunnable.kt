/*
 * Scrolls to and highlights one adapter position in two steps. Mode 0 jumps to the position and
 * posts a mode 1 copy of the runnable, so the view holder is looked up after the jump. Mode 1
 * smooth-scrolls by the item's offset and, for ReceiverController items, animates a card inside
 * the row.
 */
package app.comments3

import android.support.v4.media.session.a_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import delegates.DelegateViewHolder
import app.bindings.ReceiverController
import app.helpers.ThemeColors
import app.views.ViewUtils
import np.NPFog

class ScrollHighlightRunnable(
    val recyclerView: RecyclerView,
    val targetPosition: Int,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            // Jump to the position first, then smooth-scroll and highlight on the next frame
            0 -> {
                recyclerView.scrollToPosition(targetPosition)

                recyclerView.post(
                    ScrollHighlightRunnable(
                        recyclerView,
                        targetPosition,
                        1
                    )
                )
            }

            else -> {
                // The method returns quietly when the position has no laid-out view holder.
                val holder =
                    recyclerView.findViewHolderForAdapterPosition(targetPosition) ?: return

                val itemView = holder.itemView ?: return

                val distance = ViewUtils.offsetFrom(recyclerView, itemView)

                // The scroll is vertical only, by the negated offset, over 200 milliseconds with
                // the default interpolator.
                recyclerView.smoothScrollBy(0, -distance, null, 200)

                val delegate = (holder as? DelegateViewHolder)?.item ?: return

                // Other item types are only scrolled and get no highlight.
                if (delegate !is ReceiverController) return

                val card = itemView.findViewById<ConstraintLayout>(NPFog.d(2071838521)) ?: return

                val elevation = a_2.s(3f)

                val tint = ThemeColors.resolveColor(
                    recyclerView.context,
                    2130968901
                )

                a_2.d(
                    card,
                    0.2f,
                    elevation,
                    tint,
                    1_200L
                )
            }
        }
    }
}
