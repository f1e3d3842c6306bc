/*
 * Initializer that runs for each new view holder in the filter list, with kind picking the row
 * layout. Kind 0 makes the whole chapter-list row clickable through a kind 0 ClickHandler. Kind 1
 * wires the button through a kind 1 ClickHandler. Each kind then registers a DetailBindingAction,
 * with its own code, for later binds.
 */
package app.ui.helpers

import android.support.v4.media.session.a_2
import app.adapter.DetailBindingAction
import app.ui.binding.ButtonBinding
import app.ui.binding.ChapterListBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class FilterBindingInit(val callback: DialogCallback,
val kind: Int
) : Function1<AdapterDelegateViewBindingViewHolder<*, *>, Unit> {
    override fun invoke(binding: AdapterDelegateViewBindingViewHolder<*, *>) {
        when (kind) {
            0 -> {
                val chapterListBinding = binding.binding as ChapterListBinding
                chapterListBinding.root.setOnClickListener(
                    ClickHandler(callback, binding)
                )
                val listener = DetailBindingAction(binding, 25)
                binding.bind(listener)
            }
            else -> {
                val buttonBinding = binding.binding as ButtonBinding
                buttonBinding.button.setOnClickListener(
                    ClickHandler(binding, callback)
                )
                val button = buttonBinding.button
                a_2.a(button, 0.96f, 0.0f, false, 6)
                val listener = DetailBindingAction(binding, 26)
                binding.bind(listener)
            }
        }
    }
}
