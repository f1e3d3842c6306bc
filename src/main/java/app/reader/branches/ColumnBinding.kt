package app.reader.branches

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import delegates.DelegateViewHolder

/**
 * A list adapter's view binding delegate (adapterdelegates4's adapterDelegateViewBinding)
 * from the untyped factories the screens keep: [binding] makes an item's view binding, [on] says
 * which items it shows, [block] sets up each new view holder and [inflater] gives the
 * LayoutInflater of the parent.
 */
fun ColumnBinding(
    binding: (LayoutInflater, ViewGroup) -> Any?,
    on: (Any, List<Any>, Int) -> Boolean,
    block: (DelegateViewHolder) -> Any?,
    inflater: (ViewGroup) -> Any?
): AdapterDelegate<List<Any>> = adapterDelegateViewBinding<Any, Any, ViewBinding>(
    { layoutInflater, parent -> binding(layoutInflater, parent) as ViewBinding },
    on,
    { parent -> inflater(parent) as LayoutInflater },
    { block(this) }
)
