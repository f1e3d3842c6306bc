package app.list.items

import android.view.LayoutInflater
import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class ViewBindingFactory(private val kind: Int) : (Any) -> Any {

    override fun invoke(value: Any): Any {
        // Kinds 3 and 5 take a AdapterDelegateViewBindingViewHolder holder and return Unit. Every other kind takes a ViewGroup and
        // returns the LayoutInflater of its context.
        return when (kind) {
            0 -> LayoutInflater.from((value as ViewGroup).context)
            1 -> LayoutInflater.from((value as ViewGroup).context)
            2 -> LayoutInflater.from((value as ViewGroup).context)
            3 -> {
                // Empty bind block on the delegate's view holder.
                value as AdapterDelegateViewBindingViewHolder<*, *>
                Unit
            }
            4 -> LayoutInflater.from((value as ViewGroup).context)
            5 -> {
                // Empty bind block on the delegate's view holder.
                value as AdapterDelegateViewBindingViewHolder<*, *>
                Unit
            }
            6 -> LayoutInflater.from((value as ViewGroup).context)
            7 -> LayoutInflater.from((value as ViewGroup).context)
            else -> LayoutInflater.from((value as ViewGroup).context)
        }
    }

    companion object {
        /**
         * Each constant's kind number picks its branch. emptyRowBinding and teamRowBinding (3 and
         * 5) expect a AdapterDelegateViewBindingViewHolder, and the rest expect a ViewGroup.
         */
        val textRowBinding: ViewBindingFactory = ViewBindingFactory(0)
        val buttonRowBinding: ViewBindingFactory = ViewBindingFactory(1)
        val headerRowBinding: ViewBindingFactory = ViewBindingFactory(2)
        val emptyRowBinding: ViewBindingFactory = ViewBindingFactory(3)
        val avatarRowBinding: ViewBindingFactory = ViewBindingFactory(4)
        val teamRowBinding: ViewBindingFactory = ViewBindingFactory(5)
        val cardRowBinding: ViewBindingFactory = ViewBindingFactory(6)
        val chipRowBinding: ViewBindingFactory = ViewBindingFactory(7)
        val badgeRowBinding: ViewBindingFactory = ViewBindingFactory(8)
    }
}
