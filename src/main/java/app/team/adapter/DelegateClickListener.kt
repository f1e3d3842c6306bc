/*
 * Routes a click on an adapter row to one ChapterClickListener callback, picking the callback by
 * kind and reading the row's item from the stored view holder when the click happens. The
 * two-argument constructor always gives kind 0, while the three-argument one takes any kind.
 */
package app.team.adapter

import android.view.View
import app.folders.sync.ChapterClickListener
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.team.adapter.UpdatedItem

class DelegateClickListener : View.OnClickListener {
    @JvmField
    val binding: AdapterDelegateViewBindingViewHolder<*, *>

    @JvmField
    val callback: ChapterClickListener

    @JvmField
    val kind: Int

    constructor(
        binding: AdapterDelegateViewBindingViewHolder<*, *>,
        callback: ChapterClickListener
    ) {
        this.binding = binding
        this.callback = callback
        this.kind = 0
    }

    constructor(
        callback: ChapterClickListener,
        binding: AdapterDelegateViewBindingViewHolder<*, *>,
        itemViewType: Int
    ) {
        this.callback = callback
        this.binding = binding
        this.kind = itemViewType
    }

    /**
     * The clicked view v is ignored, and each branch casts the holder's item, so a kind paired
     * with the wrong item type throws ClassCastException.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val viewHolder = binding
                val listener = callback
                val item = viewHolder.item as MemberItem
                // A member row whose user is null swallows the click, and no callback runs.
                if (item.user != null) {
                    val user = item.user
                    listener.onUserClick(user!!)
                }
            }

            1 -> {
                val listener = callback
                val viewHolder = binding
                val item = viewHolder.item as TeamItemEntry
                listener.onTeamClick(item.team)
            }

            2 -> {
                val listener = callback
                val viewHolder = binding
                // The same item is cast to both Media and UpdatedItem, so this kind needs an item
                // that is both.
                listener.onChapterClick(
                    viewHolder.item as Media,
                    (viewHolder.item as UpdatedItem).chapter
                )
            }

            else -> {
                val listener = callback
                val viewHolder = binding
                listener.onMediaClick(viewHolder.item as Media)
            }
        }
    }
}
