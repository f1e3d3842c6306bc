package app.ui.delegates

import android.support.v4.media.session.a_2
import app.adapter.DetailBindingAction
import app.folders.BookmarksFragment2
import app.team.adapter.ItemBinder
import app.ui.binding.EmptyBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

// Cases of ButtonsBinder that wait for app/folders/BookmarksFragment2.kt and
// app/team/adapter/ItemBinder.kt to compile; they go back when their callers come in.
internal fun ButtonsBinder.invokePending(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        when (mode) {
            1 -> {
                // Only this mode requires the listener to be a BookmarksFragment2; any other
                // listener throws ClassCastException.
                val fragment = listener as BookmarksFragment2
                val binding = holder.binding as EmptyBinding
                binding.buttonRetry.setOnClickListener(ToggleClickListener(holder, fragment, 1))
                val clickListener = ActionClickListener(fragment, 1)
                binding.buttonDownloads.setOnClickListener(clickListener)
                a_2.a(binding.buttonRetry, 0.97f, 0.0f, false, 6)
                a_2.a(binding.buttonDownloads, 0.97f, 0.0f, false, 6)
                holder.bind(DetailBindingAction(holder, 13))
            }

            else -> {
                val binding = holder.binding as EmptyBinding
                // This mode sets no click listener on buttonDownloads, though it still animates
                // it.
                binding.buttonRetry.setOnClickListener(ToggleClickListener(holder, listener, 4))
                a_2.a(binding.buttonRetry, 0.97f, 0.0f, false, 6)
                a_2.a(binding.buttonDownloads, 0.97f, 0.0f, false, 6)
                holder.bind(ItemBinder(holder, 5))
            }
        }
}
