/*
 * Runs a deferred action on countIndex, chosen by index: 0 refreshes the item at position, 1
 * smooth-scrolls a list over 200 ms so that item's top meets the list's top, and any other index
 * acts on a side sheet's view using position.
 */
package app.tasks

import android.view.View
import app.ui.binding.ListBinding2
import com.google.android.material.sidesheet.SideSheetBehavior
import recycler.RecyclerUtils

class DeferredTask(val position: Int, val index: Int, val countIndex: Any) : Runnable {
    override fun run() {
        when (index) {
            0 -> (countIndex as ItemRefresher).refresh(position)
            1 -> {
                val binding = countIndex as ListBinding2
                val recyclerView = binding.recyclerView
                val viewHolder = recyclerView.S(position)
                // Nothing happens when no holder exists for position.
                val itemView = viewHolder?.itemView ?: return
                // Scroll so that the item's top reaches the top of the list
                val offset = -RecyclerUtils.distanceToTop(recyclerView, itemView)
                binding.recyclerView.smoothScrollBy(0, offset, null, 200)
            }
            else -> {
                val behavior = countIndex as SideSheetBehavior<View>
                val view = behavior.q.get() as View? ?: return
                behavior.z(view, position, false)
            }
        }
    }
}
