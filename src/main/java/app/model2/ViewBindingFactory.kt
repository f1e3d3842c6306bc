/*
 * Serves as a one-argument callback chosen by type. Most types return a LayoutInflater for a
 * parent ViewGroup's context. Types 2 and 8 instead act on an existing view holder and return
 * Unit, and type 16 does nothing. The companion holds one ready instance for each type from 0 to
 * 17.
 */
package app.model2

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.LoadingBinding
import app.team.adapter.ItemBinder
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class ViewBindingFactory(private val type: Int) : Function1<Any, Any> {

    /**
     * Most types turn a ViewGroup into a LayoutInflater from its context, so p1 must then be a
     * ViewGroup or the cast throws. Types 2 and 8 instead expect a AdapterDelegateViewBindingViewHolder and return Unit, and 16
     * ignores p1.
     */
    override fun invoke(p1: Any): Any = when (type) {
        0 -> LayoutInflater.from((p1 as ViewGroup).context)
        1 -> LayoutInflater.from((p1 as ViewGroup).context)
        // Type 2 binds onto the holder an ItemBinder built from that same holder and the value 11.
        2 -> (p1 as AdapterDelegateViewBindingViewHolder<*, *>).let {
            it.bind(ItemBinder(it, 11))
            Unit
        }
        3 -> LayoutInflater.from((p1 as ViewGroup).context)
        4 -> LayoutInflater.from((p1 as ViewGroup).context)
        5 -> LayoutInflater.from((p1 as ViewGroup).context)
        6 -> LayoutInflater.from((p1 as ViewGroup).context)
        7 -> LayoutInflater.from((p1 as ViewGroup).context)
        8 -> (p1 as AdapterDelegateViewBindingViewHolder<*, *>).let {
            (it.binding as LoadingBinding).apply {
                // The existing layout params get a wrap-content height and are set back on the
                // root, so the view picks up the change.
                root.layoutParams = (root.layoutParams as ViewGroup.LayoutParams).apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // Only the top padding of the progress view is replaced, with the result of
                // a_2.u(36); the other three sides keep their current values.
                progress.setPadding(progress.paddingLeft, android.support.v4.media.session.a_2.u(36),
                    progress.paddingRight, progress.paddingBottom)
            }
            Unit
        }
        9 -> LayoutInflater.from((p1 as ViewGroup).context)
        10 -> LayoutInflater.from((p1 as ViewGroup).context)
        11 -> LayoutInflater.from((p1 as ViewGroup).context)
        12 -> LayoutInflater.from((p1 as ViewGroup).context)
        13 -> LayoutInflater.from((p1 as ViewGroup).context)
        14 -> LayoutInflater.from((p1 as ViewGroup).context)
        15 -> LayoutInflater.from((p1 as ViewGroup).context)
        16 -> Unit
        else -> LayoutInflater.from((p1 as ViewGroup).context)
    }

    companion object {
        val factory0 = ViewBindingFactory(0)
        val factory1 = ViewBindingFactory(1)
        val factory2 = ViewBindingFactory(2)
        val factory3 = ViewBindingFactory(3)
        val factory4 = ViewBindingFactory(4)
        val factory5 = ViewBindingFactory(5)
        val factory6 = ViewBindingFactory(6)
        val factory7 = ViewBindingFactory(7)
        val factory8 = ViewBindingFactory(8)
        val factory9 = ViewBindingFactory(9)
        val factory10 = ViewBindingFactory(10)
        val factory11 = ViewBindingFactory(11)
        val factory12 = ViewBindingFactory(12)
        val factory13 = ViewBindingFactory(13)
        val factory14 = ViewBindingFactory(14)
        val factory15 = ViewBindingFactory(15)
        val factory16 = ViewBindingFactory(16)
        /**
         * factory17 falls through to the else branch, which returns a LayoutInflater just as types
         * 0 and 1 do.
         */
        val factory17 = ViewBindingFactory(17)
    }

}
