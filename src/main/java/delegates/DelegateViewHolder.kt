package delegates

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

/** The view holder of the adapter delegates, whatever their item and binding types. */
typealias DelegateViewHolder = AdapterDelegateViewBindingViewHolder<*, *>
