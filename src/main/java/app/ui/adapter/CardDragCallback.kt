/*
 * Lets Card rows in the same group be dragged and reports each new drop target through onMove.
 * canDropOver filters by view type, then by group, and remembers the last target index; clearView
 * clears it when a drag ends.
 */
package app.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import app.download.ui.ItemMoveCallback
import delegates.DelegateViewHolder

/**
 * View type 16 is the one CollectionItemAdapter registers for Card rows.
 */
class CardDragCallback(
    adapter: CollectionItemAdapter,
    private val onMove: ((Int, Int, Int) -> Unit)?
): ItemMoveCallback(
    adapter,
    15,
    intArrayOf(16),
    null
) {

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        lastPosition = -1
    }

    private var lastPosition: Int = -1
    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val viewTypes = allowedViewTypes
        if (
            viewTypes != null &&
            (!viewTypes.contains(current.itemViewType) || !viewTypes.contains(target.itemViewType))
        ) return false

        // Cards can only be moved within the same group, and each target position is reported once
        if (target is DelegateViewHolder
            && target.item is Card
            && current is DelegateViewHolder
            && current.item is Card
            && (target.item as Card).count == (current.item as Card).count
            && lastPosition != (target.item as Card).index
        ) {
            lastPosition = (target.item as Card).index
            // Example: dragging index 2 onto index 3 in a group of count 5 calls onMove(5, 2, 3)
            // and sets lastPosition to 3.
            onMove?.let { it((target.item as Card).count, (current.item as Card).index, (target.item as Card).index) }
            return true
        }
        return false
    }
}
