package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.jvm.internal.Lambda
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class ViewBindingFactory(arity: Int, private val kind: Int) : Lambda<Any?>(arity),
    (Any?) -> Any? {

    companion object {
        val parentInflater = ViewBindingFactory(1, 0)
        val delegateBinder = ViewBindingFactory(1, 1)
    }

    /**
     * Kind 0 turns a ViewGroup into an inflater from its context. Other kinds register a
     * DetailBindingAction on the AdapterDelegateViewBindingViewHolder holder and return Unit.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> LayoutInflater.from((value as ViewGroup).getContext())
            else -> {
                val holder = value as AdapterDelegateViewBindingViewHolder<*, *>
                holder.bind(DetailBindingAction(holder, 0))
                Unit
            }
        }
    }
}
