// Mode 2 of SectionDelegate (with the item getter it reads), moved out word for word: mode 2 (the info tab's
// sections) reads SettingsScreenBinding fields it lacks (recyclerView, layoutHeader, textViewTitle, buttonAdd)
// and posts HolderTask, and its one creator, DelegateBinder's kind 6, waits too. This file stays out of the build.
package app.adapters2

import android.support.v4.media.session.a_2
import android.view.ViewGroup
import app.ui.binding.SettingsScreenBinding
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.model2.ItemList
import app.model2.ItemsSection
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

internal val SectionDelegate.section: ItemsSection
        get() = holder.g() as ItemsSection

internal fun SectionDelegate.pendingCase(payload: List<Any>) {
        when (mode) {
            else -> {
                val it = holder.l as SettingsScreenBinding
                val receiver = it.root.layoutParams as ViewGroup.MarginLayoutParams
                // Spacing flips on the title: untitled sections get a_2.u(16) top margin and no
                // list padding; titled ones get a_2.u(14) bottom margin and a_2.u(6) list padding
                // top and bottom.
                receiver.topMargin = when (section.title) {
                    null -> a_2.u(16)
                    else -> 0
                }
                receiver.bottomMargin = when {
                    section.title != null -> a_2.u(14)
                    else -> 0
                }
                it.root.layoutParams = receiver
                val list = it.recyclerView
                val top = when (section.title) {
                    null -> 0
                    else -> a_2.u(6)
                }
                val bottom = when (section.title) {
                    null -> 0
                    else -> a_2.u(6)
                }
                list.setPadding(list.paddingLeft, top, list.paddingRight, bottom)
                it.layoutHeader.visibility = when {
                    section.title != null -> 0
                    else -> 8
                }
                it.textViewTitle.text = section.title
                // The add button shows only for collapsed sections.
                it.buttonAdd.visibility = when {
                    !section.collapsed -> 8
                    else -> 0
                }
                adapter.setItems(section.items)
                if (payload.firstOrNull() == 1) {
                    (holder.l as SettingsScreenBinding).recyclerView.post(HolderTask(holder, 4))
                }
            }
        }
}
