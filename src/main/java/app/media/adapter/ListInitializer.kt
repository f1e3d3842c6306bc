/*
 * Lazy initializer for MediaListAdapter: kind 0 builds the DragCallback, and any other kind wraps
 * the adapter's swipeCallback in an ItemTouchHelper.
 */
package app.media.adapter

import androidx.recyclerview.widget.ItemTouchHelper

class ListInitializer(

    private val adapter: MediaListAdapter,

    private val kind: Int

) : () -> Any {

    override fun invoke(): Any =
        when (kind) {

            0 ->
                DragCallback(adapter)

            else ->
                ItemTouchHelper(
                    adapter.swipeCallback.value as DragCallback
                )
        }
}
