package app.adapters2

import android.support.v4.media.session.a_2
import android.view.ViewGroup
import collection.CollectionFragment
import app.ui.binding.SettingsScreenBinding
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import sectionmodels.HeaderState
import sectionmodels.SectionState
import app.helpers.ThemeColors

// Shared payload binder: mode 0 binds a header item, any other mode binds a section item.
class HeaderDelegate(
    private val holder: AdapterDelegateViewBindingViewHolder<*, *>,
    private val adapter: AsyncListDifferDelegationAdapter<Any>,
    private val onItemClick: CollectionFragment,
    private val mode: Int,
) : (List<Any>) -> Unit {

    /**
     * Re-read and cast from holder.g() on every access, so mode 0 only works while the holder is
     * bound to a HeaderState; any other item throws ClassCastException.
     */
    private val headerState: HeaderState
        get() = holder.g() as HeaderState

    /**
     * Same rule for every other mode, which needs a SectionState item.
     */
    private val sectionState: SectionState
        get() = holder.g() as SectionState

    override fun invoke(payload: List<Any>) {
        when (mode) {
            0 -> {
                val it = holder.l as SettingsScreenBinding
                if (headerState.item.isCollapsible) {
                    val header = (holder.l as SettingsScreenBinding).layoutHeader
                    a_2.a(header, 0.0f, 0.78f, false, 5)
                    header.setOnClickListener(HeaderClickListener(holder, onItemClick, 4))
                }
                // The add button hides while an add is in progress; 0 is View.VISIBLE and 8 is
                // View.GONE.
                it.buttonAdd.visibility = when {
                    !headerState.isAdding -> 0
                    else -> 8
                }
                it.textViewTitle.visibility = when (headerState.item.title) {
                    null -> 8
                    else -> 0
                }
                it.textViewTitle.text = headerState.item.title
                adapter.setItems(headerState.item.items)
                // The post happens only when the first payload is 1, and the task
                // runs later on the view's queue, not during this bind.
                if (payload.firstOrNull() == 1) {
                    (holder.l as SettingsScreenBinding).recyclerView.post(HolderTask(holder, 0))
                }
            }
            else -> {
                val it = holder.l as SettingsScreenBinding
                val context = holder.n
                val colorAttr = when {
                    // The background color depends only on whether the section is expanded.
                    !sectionState.item.isExpanded -> 2130968858
                    else -> 2130968875
                }
                it.root.setBackgroundColor(ThemeColors.resolveColor(context, colorAttr))
                val recyclerView = it.recyclerView
                val layoutParams = recyclerView.layoutParams as ViewGroup.LayoutParams
                // Expanded sections get a fixed height of a_2.u(260); collapsed ones wrap content
                // (-2).
                layoutParams.height = when {
                    sectionState.item.isExpanded -> a_2.u(260)
                    else -> -2
                }
                // Reassigning layoutParams is what requests a new layout; changing the object's
                // height alone does not.
                recyclerView.layoutParams = layoutParams
                val header = it.layoutHeader
                val headerTop = when {
                    sectionState.item.isExpanded -> a_2.u(10)
                    else -> a_2.u(6)
                }
                val headerBottom = when {
                    sectionState.item.isExpanded -> 0
                    else -> a_2.u(2)
                }
                header.setPadding(header.paddingLeft, headerTop, header.paddingRight, headerBottom)
                val listTop = when {
                    sectionState.item.isExpanded -> a_2.u(8)
                    else -> 0
                }
                val listBottom = when {
                    sectionState.item.isExpanded -> 0
                    else -> a_2.u(4)
                }
                // Untitled sections get even side padding of a_2.u(8); titled ones get a_2.u(6) on
                // the left and a_2.u(2) on the right.
                recyclerView.setPadding(
                    when (sectionState.item.title) {
                        null -> a_2.u(8)
                        else -> a_2.u(6)
                    },
                    listTop,
                    when (sectionState.item.title) {
                        null -> a_2.u(8)
                        else -> a_2.u(2)
                    },
                    listBottom,
                )
                header.visibility = when {
                    sectionState.item.title != null -> 0
                    else -> 8
                }
                it.imageViewMore.visibility = when {
                    // The more icon stays hidden while loading, even for a collapsible section.
                    sectionState.item.isCollapsible && !sectionState.isLoading -> 0
                    else -> 8
                }
                if (sectionState.item.isCollapsible) {
                    val clickableHeader = (holder.l as SettingsScreenBinding).layoutHeader
                    a_2.a(clickableHeader, 0.0f, 0.78f, false, 5)
                    clickableHeader.setOnClickListener(HeaderClickListener(holder, onItemClick, 9))
                }
                val title = it.textViewTitle
                title.visibility = when {
                    // While loading, the title stays visible even with no title, acting as a
                    // placeholder: drawable background, no text, fixed width a_2.u(90).
                    sectionState.item.title == null && !sectionState.isLoading -> 8
                    else -> 0
                }
                title.background = when {
                    sectionState.isLoading -> F.a_2.b(context, 2131231154)
                    else -> null
                }
                title.text = when {
                    !sectionState.isLoading -> sectionState.item.title
                    else -> null
                }
                val titleParams = title.layoutParams as ViewGroup.LayoutParams
                titleParams.width = when {
                    sectionState.isLoading -> a_2.u(90)
                    else -> -2
                }
                title.layoutParams = titleParams
                adapter.setItems(sectionState.item.items)
                if (payload.firstOrNull() == 1) {
                    (holder.l as SettingsScreenBinding).recyclerView.post(HolderTask(holder, 1))
                }
            }
        }
    }
}
