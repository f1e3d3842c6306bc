package app.adapters2

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.model2.ItemList
import app.tasks3.DispatchRunnable
import app.ui.binding.DetailHeaderBinding
import items.SectionState as DetailHeaderState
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

    /** The weekly top users' row that mode 0 binds. */
    private val detailState: DetailHeaderState
        get() = holder.item as DetailHeaderState

    // section, which mode 2 reads, waits in SectionDelegatePending.kt with it.

    override fun invoke(payload: List<Any>) {
        when (mode) {
            0 -> {
                // Mode 0 needs a DetailHeaderBinding and a DetailHeaderState item.
                val it = holder.binding as DetailHeaderBinding
                it.icon.visibility = when {
                    !detailState.section.more -> 8
                    else -> 0
                }
                it.caption.text = detailState.section.title
                adapter.setItems(detailState.section.items)
                // Unlike the other modes, this post does not depend on the payload.
                it.list.post(DispatchRunnable(11, it))
            }
            // Mode 2 (an ItemsSection on SettingsScreenBinding) waits in SectionDelegatePending.kt with its creator
            // (app.model2's DelegateBinder kind 6, out).
            1 -> adapter.setItems((holder.item as ItemList).items)
            else -> throw IllegalStateException("mode $mode")
        }
    }
}
