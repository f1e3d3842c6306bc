/*
 * Wires an EmptyBinding row for a view holder. buttonRetry gets a ToggleClickListener whose mode
 * matches this one, with 4 for any value past 3, and buttonDownloads gets an ActionClickListener
 * in modes 0, 1 and 3. The holder then registers the action run on each bind. Mode selects that
 * bind action and which item type the toggle will expect.
 */
package app.ui.delegates

import android.support.v4.media.session.a_2
import app.adapter.DetailBindingAction
import app.download.ui.BindingAction
import app.folders.BookmarksFragment2
import app.recycler.ItemActionListener
import app.team.adapter.ItemBinder
import app.ui.binding.EmptyBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class ButtonsBinder(
    val listener: ItemActionListener,
    val mode: Int
) : Function1<AdapterDelegateViewBindingViewHolder<*, *>, Unit> {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        when (mode) {
            0 -> {
                val binding = holder.binding as EmptyBinding
                binding.buttonRetry.setOnClickListener(ToggleClickListener(holder, listener, 0))
                val clickListener = ActionClickListener(listener, 0)
                binding.buttonDownloads.setOnClickListener(clickListener)
                // Both buttons receive the same a_2.a call with identical arguments, here and in
                // modes 1, 3 and the last branch.
                a_2.a(binding.buttonRetry, 0.97f, 0.0f, false, 6)
                a_2.a(binding.buttonDownloads, 0.97f, 0.0f, false, 6)
                holder.bind(DetailBindingAction(holder, 4))
            }

            1 -> {
                // This mode needs the listener to be a BookmarksFragment2; any other
                // ItemActionListener makes this cast throw.
                val fragment = listener as BookmarksFragment2
                val binding = holder.binding as EmptyBinding
                binding.buttonRetry.setOnClickListener(ToggleClickListener(holder, fragment, 1))
                val clickListener = ActionClickListener(fragment, 1)
                binding.buttonDownloads.setOnClickListener(clickListener)
                a_2.a(binding.buttonRetry, 0.97f, 0.0f, false, 6)
                a_2.a(binding.buttonDownloads, 0.97f, 0.0f, false, 6)
                holder.bind(DetailBindingAction(holder, 13))
            }
            // Only buttonRetry is given a listener, and no a_2.a call is made in this mode.
            2 -> {
                (holder.binding as EmptyBinding).buttonRetry.setOnClickListener(ToggleClickListener(holder, listener, 2))
                holder.bind(DetailBindingAction(holder, 27))
            }

            3 -> {
                val binding = holder.binding as EmptyBinding
                binding.buttonRetry.setOnClickListener(ToggleClickListener(holder, listener, 3))
                // ActionClickListener mode 2 makes the same openDownloads call as modes 0 and 1.
                val clickListener = ActionClickListener(listener, 2)
                binding.buttonDownloads.setOnClickListener(clickListener)
                a_2.a(binding.buttonRetry, 0.97f, 0.0f, false, 6)
                a_2.a(binding.buttonDownloads, 0.97f, 0.0f, false, 6)
                holder.bind(BindingAction(holder, 21))
            }

            else -> {
                // buttonDownloads gets no click listener in this branch, though a_2.a is still
                // applied to it.
                val binding = holder.binding as EmptyBinding
                binding.buttonRetry.setOnClickListener(ToggleClickListener(holder, listener, 4))
                a_2.a(binding.buttonRetry, 0.97f, 0.0f, false, 6)
                a_2.a(binding.buttonDownloads, 0.97f, 0.0f, false, 6)
                holder.bind(ItemBinder(holder, 5))
            }
        }
    }
}
