package app.download.ui

import androidx.recyclerview.widget.J_2
import androidx.recyclerview.widget.RecyclerView
import app.text.links.MoveAdapter

abstract class ItemMoveCallback(
    val adapter: MoveAdapter,
    val dragFlags: Int,
    val allowedViewTypes: IntArray? = null,
    val onMoved: ((Int, Int) -> Unit)? = null,
    val notifyMoved: Boolean = true
) : J_2() {

    val swipeFlags: Int = 0

    init {
        a = -1
    }

    /**
     * A move is refused when either holder's view type is outside allowedViewTypes; null allows
     * every type.
     */
    override fun f(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        if (allowedViewTypes != null) {
            if (!allowedViewTypes.contains(viewHolder.itemViewType) || !allowedViewTypes.contains(target.itemViewType))
                return false
        }
        if (notifyMoved) {
            // The adapter gets absolute positions, while onMoved gets binding positions.
            val sourceIndex = viewHolder.absoluteAdapterPosition
            val targetIndex = target.absoluteAdapterPosition
            adapter.moveItem(sourceIndex, targetIndex)
        }
        onMoved?.invoke(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

}
