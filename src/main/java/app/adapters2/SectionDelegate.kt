package app.adapters2

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.model2.ItemList
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class SectionDelegate(
    private val holder: AdapterDelegateViewBindingViewHolder<*, *>,
    private val adapter: AsyncListDifferDelegationAdapter<Any>,
    private val mode: Int,
) : (List<Any>) -> Unit {

    /**
     * Builds mode 1, which only submits an ItemList's items; note this constructor takes adapter
     * before holder.
     */
    constructor(adapter: AsyncListDifferDelegationAdapter<Any>, holder: AdapterDelegateViewBindingViewHolder<*, *>) : this(holder, adapter, 1)

    // detailState and section, which modes 0 and 2 read, wait in SectionDelegatePending.kt with them.

    override fun invoke(payload: List<Any>) {
        when (mode) {
            // Modes 0 (a DetailHeaderState header) and 2 (an ItemsSection on SettingsScreenBinding) wait in
            // SectionDelegatePending.kt on DetailHeaderState, BindingTask, HolderTask and the binding fields they read.
            1 -> adapter.setItems((holder.item as ItemList).items)
            else -> throw IllegalStateException("mode $mode")
        }
    }
}
