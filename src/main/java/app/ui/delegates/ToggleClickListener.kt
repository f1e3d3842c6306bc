/*
 * Responds to taps on a row's toggle by changing state stored on the holder's item rather than on
 * the view. Mode decides which item class the item is cast to, with mode 4 and above taking
 * ErrorStateItem, and a mismatched item makes the cast throw. After updating the layout directly,
 * each branch calls listener.notifyChanged.
 */
package app.ui.delegates

import android.view.View
import app.adapters.CollapsibleItem
import app.bookmarks.EmptyBookmarkState
import ru.zenvavo.ui.home.model.ProfileItem
import app.recycler.ItemActionListener
import app.ui.adapter2.ErrorStateItem
import app.ui.binding.EmptyBinding
import catalog.model.EmptyStateItem
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

// Flips the item's flag; the linear layout is shown only while the flag is cleared.
class ToggleClickListener(
    val binding: AdapterDelegateViewBindingViewHolder<*, *>,
    val listener: ItemActionListener,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val item = binding.item as EmptyStateItem
                // The flag is read, negated and written back, so false becomes true and sets
                // visibility 8, View.GONE; a second tap restores 0, View.VISIBLE.
                val expanded = !(binding.item as EmptyStateItem).expanded
                item.expanded = expanded
                (binding.binding as EmptyBinding).linearLayout.visibility = if (expanded) 8 else 0
                // Called after the view has already been updated, so the visible change does not
                // wait on it.
                listener.notifyChanged()
            }

            1 -> {
                // ButtonsBinder mode 1 creates this listener with mode 1, so its rows must hold
                // EmptyBookmarkState items.
                val item = binding.item as EmptyBookmarkState
                val expanded = !(binding.item as EmptyBookmarkState).expanded
                item.expanded = expanded
                (binding.binding as EmptyBinding).linearLayout.visibility = if (expanded) 8 else 0
                listener.notifyChanged()
            }

            2 -> {
                val item = binding.item as CollapsibleItem
                val expanded = !(binding.item as CollapsibleItem).expanded
                item.expanded = expanded
                (binding.binding as EmptyBinding).linearLayout.visibility = if (expanded) 8 else 0
                listener.notifyChanged()
            }

            3 -> {
                val item = binding.item as ProfileItem
                val expanded = !(binding.item as ProfileItem).expanded
                item.expanded = expanded
                (binding.binding as EmptyBinding).linearLayout.visibility = if (expanded) 8 else 0
                listener.notifyChanged()
            }

            else -> {
                // Reached for mode 4, which ButtonsBinder's last branch passes, and for any higher
                // value.
                val item = binding.item as ErrorStateItem
                val expanded = !(binding.item as ErrorStateItem).expanded
                item.expanded = expanded
                (binding.binding as EmptyBinding).linearLayout.visibility = if (expanded) 8 else 0
                listener.notifyChanged()
            }
        }
    }
}
