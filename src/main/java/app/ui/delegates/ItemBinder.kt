/*
 * Sets up a newly created view holder for one row kind, chosen by type. Each branch casts the
 * holder's binding to the class that kind inflates and wires a listener that reports back to the
 * LibraryView callback. It then registers a DetailBindingAction with its own number. The listener
 * types differ from the binder's type, so each pairing below must match the item class that
 * ItemClickListener casts to for that listener type.
 */
package app.ui.delegates

import android.view.View
import delegates.DelegateViewHolder
import app.adapter.DetailBindingAction
import app.errors.LibraryView
import app.network2.ApiHelper
import app.ui.binding.AvatarItemBinding
import app.ui.binding.CoverCardBinding
import app.ui.binding.CoverItemBinding
import app.ui.binding.ProgressCardBinding2
import app.ui.binding.SearchCardBinding

class ItemBinder(
    private val callback: LibraryView,
    private val type: Int
): Function1<DelegateViewHolder, Any> {

    override fun invoke(holder: DelegateViewHolder): Any {
        when (type) {
            // This is a cover row; a click opens the media through listener type 0.
            0 -> {
                val binding = holder.binding as CoverItemBinding
                android.support.v4.media.session.a_2.a(binding.root, 0.98f, 0.0f, false, 6)
                val clickListener = ItemClickListener(callback, holder, 0)
                binding.root.setOnClickListener(clickListener)
                holder.bind(DetailBindingAction(holder, 3))
            }
            // Listener type 2 casts the item to PersonItem, so this row's item must be a
            // PersonItem.
            1 -> {
                val binding = holder.binding as CoverCardBinding
                val clickListener = ItemClickListener(callback, holder, 2)
                binding.root.setOnClickListener(clickListener)
                holder.bind(DetailBindingAction(holder, 6))
            }
            // This is an avatar row for a person (listener type 3). Its contentLayout is set to
            // GONE, so it takes up no space in the row.
            2 -> {
                val binding = holder.binding as AvatarItemBinding
                val clickListener = ItemClickListener(callback, holder, 3)
                binding.root.setOnClickListener(clickListener)
                val likesLayout = binding.contentLayout
                likesLayout.setVisibility(View.GONE)
                holder.bind(DetailBindingAction(holder, 7))
            }
            // ContentDelegateSet pairs this type with SearchState rows. Query text events go to an
            // ApiHelper built with type 2 instead of to a click listener.
            3 -> {
                val binding = holder.binding as SearchCardBinding
                val queryListener = ApiHelper(callback, 2, holder)
                binding.searchView.setOnQueryTextListener(queryListener)
                holder.bind(DetailBindingAction(holder, 8))
            }
            // Listener type 4 casts the item to TeamItem, so this avatar row must hold a team.
            4 -> {
                val binding = holder.binding as AvatarItemBinding
                val clickListener = ItemClickListener(callback, holder, 4)
                binding.root.setOnClickListener(clickListener)
                holder.bind(DetailBindingAction(holder, 9))
            }
            else -> {
                // Type 5 or any other type lands here, and listener type 5 treats the item as a
                // UserItem. A binding of another class throws ClassCastException.
                val binding = holder.binding as ProgressCardBinding2
                val clickListener = ItemClickListener(callback, holder, 5)
                binding.root.setOnClickListener(clickListener)
                holder.bind(DetailBindingAction(holder, 10))
            }
        }
        // The result is always Unit and only satisfies Function1.
        return Unit
    }
}
