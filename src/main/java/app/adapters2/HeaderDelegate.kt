/*
 * Binds one settings-style row from the item its view holder currently holds. Mode 0 reads that
 * item as a HeaderState, and any other mode reads it as a section item. Both paths fill the shared
 * SettingsScreenBinding and give the section's items to the nested adapter. Neither path caches
 * anything, so each call reflects the holder's binding at that moment.
 */
package app.adapters2

import android.support.v4.media.session.a_2
import android.view.ViewGroup
import app.ui.Callback
import app.ui.binding.SettingsScreenBinding
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import items.HeaderState
import items.ExternalLinkItem as SectionState
import app.helpers.ThemeColors
import androidx.appcompat.content.res.AppCompatResources

// Shared payload binder: mode 0 binds a header item, any other mode binds a section item.
class HeaderDelegate(
    private val holder: AdapterDelegateViewBindingViewHolder<*, *>,
    private val adapter: AsyncListDifferDelegationAdapter<Any>,
    private val onItemClick: Callback,
    private val mode: Int,
) : (List<Any>) -> Unit {

    /**
     * Re-read and cast from holder.item on every access, so mode 0 only works while the holder is
     * bound to a HeaderState; any other item throws ClassCastException.
     */
    private val headerState: HeaderState
        get() = holder.item as HeaderState

    /**
     * Like headerState, this casts holder.item again on each access, so any non-zero mode needs
     * the holder bound to an ExternalLinkItem, which is imported under the name SectionState.
     */
    private val sectionState: SectionState
        get() = holder.item as SectionState

    override fun invoke(payload: List<Any>) {
        when (mode) {
            0 -> {
                val it = holder.binding as SettingsScreenBinding
                // The header gets its a_2.a call and a ClickHandler with mode 4 only when the
                // section has more; when more is false, this bind does not touch the header at
                // all.
                if (headerState.section.more) {
                    val header = (holder.binding as SettingsScreenBinding).contentLayout
                    a_2.a(header, 0.0f, 0.78f, false, 5)
                    header.setOnClickListener(ClickHandler(holder, onItemClick, 4))
                }
                it.firstButton.visibility = when {
                    !headerState.isPlaceholder -> 0
                    else -> 8
                }
                it.title.visibility = when (headerState.section.title) {
                    null -> 8
                    else -> 0
                }
                it.title.text = headerState.section.title
                adapter.setItems(headerState.section.items)
                // The post happens only when the first payload is 1, and the task
                // runs later on the view's queue, not during this bind.
                if (payload.firstOrNull() == 1) {
                    (holder.binding as SettingsScreenBinding).list.post(ScrollRunnable(holder, 0))
                }
            }
            else -> {
                val it = holder.binding as SettingsScreenBinding
                val context = holder.context
                // The background flag picks one of two theme attributes, and
                // ThemeColors.resolveColor resolves it against the holder's context.
                val colorAttr = when {
                    !sectionState.section.background -> 2130968858
                    else -> 2130968875
                }
                it.root.setBackgroundColor(ThemeColors.resolveColor(context, colorAttr))
                val recyclerView = it.list
                val layoutParams = recyclerView.layoutParams as ViewGroup.LayoutParams
                // With a background, the nested list gets a fixed height of a_2.u(260); otherwise
                // -2, the platform's wrap-content value, lets it size to its items.
                layoutParams.height = when {
                    sectionState.section.background -> a_2.u(260)
                    else -> -2
                }
                // Assigning the params back makes the view request a new layout with the changed
                // height; changing the object alone does not.
                recyclerView.layoutParams = layoutParams
                val header = it.contentLayout
                // Worked case: background true gives the header top padding a_2.u(10) and bottom
                // padding 0, and the list top padding a_2.u(8) and bottom padding 0. Background
                // false gives the header a_2.u(6) and a_2.u(2), and the list 0 and a_2.u(4).
                val headerTop = when {
                    sectionState.section.background -> a_2.u(10)
                    else -> a_2.u(6)
                }
                val headerBottom = when {
                    sectionState.section.background -> 0
                    else -> a_2.u(2)
                }
                header.setPadding(header.paddingLeft, headerTop, header.paddingRight, headerBottom)
                val listTop = when {
                    sectionState.section.background -> a_2.u(8)
                    else -> 0
                }
                val listBottom = when {
                    sectionState.section.background -> 0
                    else -> a_2.u(4)
                }
                // Horizontal list padding depends only on the title: a null title gives a_2.u(8)
                // on both sides, and any title gives a_2.u(6) on the left and a_2.u(2) on the
                // right.
                recyclerView.setPadding(
                    when (sectionState.section.title) {
                        null -> a_2.u(8)
                        else -> a_2.u(6)
                    },
                    listTop,
                    when (sectionState.section.title) {
                        null -> a_2.u(8)
                        else -> a_2.u(2)
                    },
                    listBottom,
                )
                header.visibility = when {
                    sectionState.section.title != null -> 0
                    else -> 8
                }
                // The icon shows only for a section that has more and is not loading, while the
                // click setup below checks more alone, so a loading section still gets the
                // listener.
                it.icon.visibility = when {
                    sectionState.section.more && !sectionState.isLoading -> 0
                    else -> 8
                }
                if (sectionState.section.more) {
                    val clickableHeader = (holder.binding as SettingsScreenBinding).contentLayout
                    a_2.a(clickableHeader, 0.0f, 0.78f, false, 5)
                    clickableHeader.setOnClickListener(ClickHandler(holder, onItemClick, 9))
                }
                val title = it.title
                // While loading, the title stays shown even without a section title, but with no
                // text, a drawable background and a fixed width of a_2.u(90). Once loaded, it
                // takes the title text, wraps its width and has no background.
                title.visibility = when {
                    sectionState.section.title == null && !sectionState.isLoading -> 8
                    else -> 0
                }
                title.background = when {
                    sectionState.isLoading -> AppCompatResources.getDrawable(context, 2131231154)
                    else -> null
                }
                title.text = when {
                    !sectionState.isLoading -> sectionState.section.title
                    else -> null
                }
                val titleParams = title.layoutParams as ViewGroup.LayoutParams
                titleParams.width = when {
                    sectionState.isLoading -> a_2.u(90)
                    else -> -2
                }
                title.layoutParams = titleParams
                adapter.setItems(sectionState.section.items)
                if (payload.firstOrNull() == 1) {
                    (holder.binding as SettingsScreenBinding).list.post(ScrollRunnable(holder, 1))
                }
            }
        }
    }
}
