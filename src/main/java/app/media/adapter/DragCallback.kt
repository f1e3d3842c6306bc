package app.media.adapter

import app.download.ui.ItemMoveCallback
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.helpers.ThemeColors

class DragCallback(

    private val adapter2: MediaListAdapter

) : ItemMoveCallback(

    adapter = adapter2,

    dragFlags = 3,

    onMoved = { from, to -> adapter2.dragHandler(from, to) },
) {

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {

        if (viewHolder is AdapterDelegateViewBindingViewHolder<*, *>) {

            // Removes the highlight that onSelectedChanged sets while the row is active, before the base class
            // resets the view.
            viewHolder.binding
                .root
                .setBackground(null)
        }

        super.clearView(
            recyclerView,
            viewHolder
        )
    }

    override fun onSelectedChanged(
        viewHolder: RecyclerView.ViewHolder?,
        actionState: Int
    ) {

        // A non-idle state highlights the row; the idle state means the drag has ended.
        when {

            actionState != 0 -> {

                if (viewHolder is AdapterDelegateViewBindingViewHolder<*, *>) {

                    // The highlight colour is read from the row's theme each time, so it follows
                    // the current theme.
                    viewHolder.binding
                        .root
                        .setBackgroundColor(
                            ThemeColors.resolveColor(
                                viewHolder.context,
                                2130968917
                            )
                        )
                }
            }

            else -> {
                // Runs every time onSelectedChanged sees state 0. If onDrop is null, nothing happens.
                adapter2.onDrop?.invoke()
            }
        }
    }
}
