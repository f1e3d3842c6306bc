package app.feed.delegates

import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

/**
 * The adapter delegates' view holder typed by its item, as ReviewDelegateBinder takes it
 * (delegates.DelegateViewHolder is the untyped form that the other rows take), with the members
 * that it calls under their names: getBinding is its binding, context() its context and post its
 * bind block.
 */
typealias TypedViewHolder<T> = AdapterDelegateViewBindingViewHolder<T, out ViewBinding>

@Suppress("UNCHECKED_CAST")
internal fun <B> AdapterDelegateViewBindingViewHolder<*, *>.getBinding(): B = binding as B

internal fun AdapterDelegateViewBindingViewHolder<*, *>.context() = context

internal fun AdapterDelegateViewBindingViewHolder<*, *>.post(block: (List<Any>) -> Unit) = bind(block)
