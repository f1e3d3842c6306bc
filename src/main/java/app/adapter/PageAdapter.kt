package app.adapter

import androidx.recyclerview.widget.DiffUtil
import adapter.DelegateFactory
import app.reader.branches.ColumnBinding
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

/**
 * A profile's row of statistics chips: each [TitledItem] shows its title and count on its colour
 * (an expanded item is a loading placeholder), through TitleSubtitleBinder's row.
 */
class PageAdapter : AsyncListDifferDelegationAdapter<Any>(
    object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            oldItem is TitledItem && newItem is TitledItem && oldItem.title == newItem.title

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    },
    ColumnBinding(
        TitleSubtitleBinder.factory,
        TitledItemPredicate(3),
        { holder -> holder.bind(DetailBindingAction(holder, 0)) },
        DelegateFactory.headerDelegate
    )
) {
    /** Shows [list] (null: no rows). */
    fun submitList(list: List<TitledItem>?) {
        setItems(list)
    }
}
