package app.network2

import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

/**
 * [row]'s holder, set up by [setUp] as its list's delegate does, bound to [item] (if it binds): the rows whose
 * layouts inflate through NPFog get their views made by the test.
 */
fun <B : ViewBinding> bound(row: B, item: Any, setUp: (AdapterDelegateViewBindingViewHolder<Any, B>) -> Any?) = AdapterDelegateViewBindingViewHolder<Any, B>(row).also { holder ->
    setUp(holder)
    holder.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(holder, item)
    @Suppress("UNCHECKED_CAST")
    (holder.javaClass.getMethod("get_bind\$kotlin_dsl_viewbinding_release").invoke(holder) as ((List<Any>) -> Unit)?)?.invoke(emptyList())
}
