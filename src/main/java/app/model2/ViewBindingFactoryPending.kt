// Cases of ViewBindingFactory that wait for app/team/adapter/ItemBinder.kt to compile; they go back when their callers come in.
package app.model2

import app.team.adapter.ItemBinder
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

internal fun ViewBindingFactory.pendingCase(p1: Any): Any = when (2) {
        2 -> (p1 as AdapterDelegateViewBindingViewHolder<*, *>).let {
            it.f(ItemBinder(it, 11))
            Unit
        }
        else -> throw IllegalStateException()
}
