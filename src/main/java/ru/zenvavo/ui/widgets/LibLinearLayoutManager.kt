/*
 * A linear layout manager that takes its orientation from bit 2 of a flag and, after each finished
 * layout, posts the scroll requests queued in pendingScrolls.
 */
package ru.zenvavo.ui.widgets

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.comments3.RecyclerBinding
import app.comments3.ScrollHighlightRunnable
import models.ColorPickerDialog
import models.ParentFragment

open class LibLinearLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(
    context,
    // Bit 2 selects the vertical orientation
    if ((orientation and 2) != 0) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL,
    false,
) {

    /**
     * Filled from outside; only entries whose adapter's first item is a ColorPickerDialog are
     * handled, and the rest stay queued.
     */
    val pendingScrolls = ArrayList<RecyclerBinding>()

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        pendingScrolls.forEach { pendingScroll ->
            val adapter = pendingScroll.binding
            if (adapter.items.firstOrNull() is ColorPickerDialog) {
                // Finds the first non-reversed ParentFragment with the entry's itemId; -1 falls
                // back to the last position, for example 11 when itemCount is 12.
                val position = adapter.items.indexOfFirst { reversibleItem ->
                    reversibleItem is ParentFragment &&
                        reversibleItem.isReversed == false &&
                        reversibleItem.id == pendingScroll.itemId
                }
                val reversePosition = if (position == -1) {
                    adapter.itemCount - 1
                } else {
                    position
                }
                // Posted so the runnable runs after the current layout pass.
                pendingScroll.recyclerView.post(ScrollHighlightRunnable(pendingScroll.recyclerView, reversePosition, 0))
                pendingScroll.layoutManager.pendingScrolls.remove(pendingScroll)
            }
        }
    }

}
