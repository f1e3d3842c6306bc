package t9

import android.view.LayoutInflater
import android.view.ViewGroup
import app.reader.branches.ColumnBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import delegates.DelegateViewHolder

/** The binding-delegate helper DelegateList names: app.reader.branches.ColumnBinding. */
fun f(
    binding: (LayoutInflater, ViewGroup) -> Any?,
    on: (Any, List<Any>, Int) -> Boolean,
    block: (DelegateViewHolder) -> Any?,
    inflater: (ViewGroup) -> Any?,
): AdapterDelegate<List<Any>> = ColumnBinding(binding, on, block, inflater)
