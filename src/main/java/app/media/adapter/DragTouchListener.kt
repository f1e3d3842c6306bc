/*
 * Starts a drag of the fixed row held by this listener through the ItemTouchHelper as soon as a
 * finger goes down on the view, with kind having no effect on the outcome.
 */
package app.media.adapter

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls startDrag on ACTION_DOWN for either kind. The branches are identical.
 */
class DragTouchListener(

    private val itemTouchHelper: ItemTouchHelper,

    private val viewHolder: RecyclerView.ViewHolder,

    private val kind: Int,

    ) : View.OnTouchListener {

    override fun onTouch(
        v: View,
        event: MotionEvent
    ): Boolean {

        when (kind) {

            0 -> {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(viewHolder)
                }
            }

            else -> {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(viewHolder)
                }
            }
        }

        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // receives this and later events.
        return false
    }
}
