/*
 * Binds three kinds of rows from the holder's current item, chosen by mode. Mode 0 fills a
 * DetailHeaderBinding and always posts a DispatchRunnable to its list. Mode 1 only hands an
 * ItemList's items to the nested adapter. Any other mode lays out a SettingsScreenBinding from an
 * ItemsSection. Each call casts holder.item again, so the mode must match the item type that is
 * bound at the time.
 */
package app.adapters2

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import android.support.v4.media.session.a_2
import android.view.ViewGroup
import app.ui.binding.SettingsScreenBinding
import app.model2.ItemList
import app.model2.ItemsSection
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
     * This constructor takes the adapter before the holder and fixes the mode at 1, the
     * ItemList-only path.
     */
    constructor(adapter: AsyncListDifferDelegationAdapter<Any>, holder: AdapterDelegateViewBindingViewHolder<*, *>) : this(holder, adapter, 1)

    /** The weekly top users' row that mode 0 binds. */
    private val detailState: DetailHeaderState
        get() = holder.item as DetailHeaderState

    /** The info tab's section that mode 2 binds. */
    private val section: ItemsSection
        get() = holder.item as ItemsSection

    override fun invoke(payload: List<Any>) {
        when (mode) {
            0 -> {
                val it = holder.binding as DetailHeaderBinding
                it.icon.visibility = when {
                    !detailState.section.more -> 8
                    else -> 0
                }
                it.caption.text = detailState.section.title
                adapter.setItems(detailState.section.items)
                // Unlike the scroll posts in the other modes, this post does not depend on the
                // payload and runs on every bind.
                it.list.post(DispatchRunnable(11, it))
            }
            1 -> adapter.setItems((holder.item as ItemList).items)
            else -> {
                val it = holder.binding as SettingsScreenBinding
                // Worked case: a null title gives a top margin of a_2.u(16), no bottom margin and
                // no vertical list padding. A titled section gives a top margin of 0, a bottom
                // margin of a_2.u(14), and a_2.u(6) of list padding above and below.
                val receiver = it.root.layoutParams as ViewGroup.MarginLayoutParams
                receiver.topMargin = when (section.title) {
                    null -> a_2.u(16)
                    else -> 0
                }
                receiver.bottomMargin = when {
                    section.title != null -> a_2.u(14)
                    else -> 0
                }
                it.root.layoutParams = receiver
                val list = it.list
                val top = when (section.title) {
                    null -> 0
                    else -> a_2.u(6)
                }
                val bottom = when (section.title) {
                    null -> 0
                    else -> a_2.u(6)
                }
                list.setPadding(list.paddingLeft, top, list.paddingRight, bottom)
                it.contentLayout.visibility = when {
                    section.title != null -> 0
                    else -> 8
                }
                it.title.text = section.title
                it.firstButton.visibility = when {
                    !section.collapsed -> 8
                    else -> 0
                }
                @Suppress("UNCHECKED_CAST")
                adapter.setItems(section.items as List<Any>)
                // An empty payload makes firstOrNull return null, so a bind with no payload never
                // posts the scroll.
                if (payload.firstOrNull() == 1) {
                    (holder.binding as SettingsScreenBinding).list.post(ScrollRunnable(holder, 4))
                }
            }
        }
    }
}
