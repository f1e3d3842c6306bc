/*
 * Click listener for filter rows whose behaviour is chosen by the public constructor that built
 * it: (callback, binding) gives kind 0 and (binding, callback) gives kind 1. Kind 0 reports the
 * row's tag group to callback.onItemClicked. Kind 1 passes a title row's subtitle to
 * callback.onFilterCleared.
 */
package app.ui.helpers

import android.view.View
import catalog.model.FilterEntry
import catalog.model.TagGroupItem
import catalog.model.TitleItem
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class ClickHandler private constructor(val kind: Int,
val binding: AdapterDelegateViewBindingViewHolder<*, *>,
val callback: DialogCallback
) : View.OnClickListener {

    constructor(callback: DialogCallback, binding: AdapterDelegateViewBindingViewHolder<*, *>) :
        this(0, binding, callback)

    constructor(binding: AdapterDelegateViewBindingViewHolder<*, *>, callback: DialogCallback) :
        this(1, binding, callback)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The item must be both a FilterEntry and a TagGroupItem, or one of these casts
                // throws ClassCastException.
                val item = binding.item as FilterEntry
                val groupItem = binding.item as TagGroupItem
                val tag = groupItem.tag
                binding.getAbsoluteAdapterPosition()
                callback.onItemClicked(item, tag)
            }
            else -> {
                val item = binding.item as TitleItem
                val tag = item.subtitle
                // A title row without a subtitle ignores the click.
                if (tag != null) {
                    callback.onFilterCleared(tag)
                }
            }
        }
    }
}
