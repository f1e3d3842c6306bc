package app.ui.delegates

import android.support.v4.media.session.a_2
import app.team.adapter.ItemBinder
import app.ui.binding.EmptyBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

// The case of ButtonsBinder (mode 4 and above) that waits for app/team/adapter/ItemBinder.kt
// to compile; it goes back when its caller comes in.
internal fun ButtonsBinder.invokePending(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        when (mode) {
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
