/*
 * Drag-only ItemTouchHelper callback. The movement flags come from dragFlags with swiping turned
 * off. onMove can limit moves to listed view types, then asks the MoveAdapter to move the item and
 * reports the positions to onMoved.
 */
package app.download.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.text.links.MoveAdapter

abstract class ItemMoveCallback(
    private val adapter: MoveAdapter,
    val dragFlags: Int,
    val allowedViewTypes: IntArray? = null,
    val onMoved: ((Int, Int) -> Unit)? = null,
    val notifyMoved: Boolean = true
) : ItemTouchHelper.Callback() {

    /**
     * With no swipe flags, no row is ever swiped away, which is why onSwiped does nothing.
     */
    val swipeFlags: Int = 0

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(dragFlags, swipeFlags)

    // swipeFlags is 0, so no item is ever swiped away.
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        if (allowedViewTypes != null) {
            // Returning false rejects this drop target, so a dragged row cannot trade places with
            // a row of an unlisted type. A null list allows every type.
            if (!allowedViewTypes.contains(viewHolder.itemViewType) || !allowedViewTypes.contains(target.itemViewType))
                return false
        }
        if (notifyMoved) {
            // The adapter move uses absolute positions, while onMoved receives binding positions.
            // The two differ only when this adapter is nested inside another.
            val sourceIndex = viewHolder.absoluteAdapterPosition
            val targetIndex = target.absoluteAdapterPosition
            adapter.moveItem(sourceIndex, targetIndex)
        }
        // Called even when notifyMoved is false, so a caller can carry out the move itself.
        onMoved?.invoke(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

}
