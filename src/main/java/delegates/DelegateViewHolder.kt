package delegates

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

/** The view holder of the adapter delegates, whatever their item and binding types. */
typealias DelegateViewHolder = AdapterDelegateViewBindingViewHolder<*, *>

/** The holder's item, as the binds that call it item() read it. */
@Suppress("UNCHECKED_CAST")
fun <T> DelegateViewHolder.item(): T = item as T

/** The holder's binding, as the binds that call it viewBinding read it. */
val DelegateViewHolder.viewBinding get() = binding
