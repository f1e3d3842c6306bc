/*
 * Applies reorder rules and visual feedback while a download row is dragged. A move is accepted
 * only when the adapter allows moving and both rows are active downloads. The lifted row is tinted
 * and scaled up until it is released.
 */
package app.download.ui

import android.content.res.ColorStateList

import androidx.recyclerview.widget.RecyclerView
import app.helpers.ThemeColors

// Dragging up and down is allowed for items of view type 12.
internal class DragCallback(private val adapter: DownloadListAdapter) : ItemMoveCallback(adapter, 3, intArrayOf(12), null) {

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        if (!adapter.canMove()) return false
        if (source !is DownloadViewHolder || target !is DownloadViewHolder) return false
        // Returning false leaves both rows in place, so an inactive download can be neither moved
        // nor swapped with.
        if (!source.item.isActive || !target.item.isActive) return false

        // Absolute positions index the adapter's full item list, which moveItem reorders.
        adapter.moveItem(source.getAbsoluteAdapterPosition(), target.getAbsoluteAdapterPosition())
        adapter.onItemMoved(source, target)
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // State 0 is idle, and any other state starts the lifted look. onDragStarted runs even for
        // holders that are not download rows.
        if (actionState != 0) {
            if (viewHolder is DownloadViewHolder) {
                viewHolder.binding.root.let {
                    it.backgroundTintList = ColorStateList.valueOf(ThemeColors.resolveColor(viewHolder.context, 2130968864))
                    it.scaleX = 1.01f
                    it.scaleY = 1.01f
                }
            }
            adapter.onDragStarted()
        } else {
            adapter.onDragFinished()
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is DownloadViewHolder) {
            viewHolder.binding.root.let {
                it.backgroundTintList = ColorStateList.valueOf(ThemeColors.resolveColor(viewHolder.context, 2130968875))
                it.scaleX = 1.0f
                it.scaleY = 1.0f
            }
        }
        super.clearView(recyclerView, viewHolder)
    }
}
