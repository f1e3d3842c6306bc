package app.ui.search.adapter

import app.adapter.MultiTypeDiffCallback
import app.reader.branches.ColumnBinding
import app.ui.delegates3.ClickListenerBinder
import app.ui.delegates3.DelegateBindings
import app.ui.delegates3.ItemTypePredicate
import app.ui.delegates3.ViewBindingFactories
import app.ui.search.SearchFragment
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import delegates.DelegateViewHolder

/**
 * The search screen's rows: each row type (ItemTypePredicate's index) gets the binding of the same
 * index from ViewBindingFactories; the rows that can be tapped are set up by ClickListenerBinder
 * with the screen, the others by DelegateBindings.
 */
class RecyclerViewAdapter(fragment: SearchFragment) : AsyncListDifferDelegationAdapter<Any>(
    MultiTypeDiffCallback(17),
    row(ViewBindingFactories(6), ItemTypePredicate(6), ClickListenerBinder(fragment, 3)::invoke, DelegateBindings(9)),
    row(ViewBindingFactories(5), ItemTypePredicate(5), ClickListenerBinder(fragment, 2)::invoke, DelegateBindings(8)),
    row(ViewBindingFactories(7), ItemTypePredicate(7), ClickListenerBinder(fragment, 4)::invoke, DelegateBindings(10)),
    row(ViewBindingFactories(4), ItemTypePredicate(4), ClickListenerBinder(fragment, 1)::invoke, DelegateBindings(7)),
    row(ViewBindingFactories(2), ItemTypePredicate(2), ClickListenerBinder(fragment, 0)::invoke, DelegateBindings(4)),
    row(ViewBindingFactories(8), ItemTypePredicate(8), ClickListenerBinder(fragment, 5)::invoke, DelegateBindings(11)),
    row(ViewBindingFactories(3), ItemTypePredicate(3), DelegateBindings(6)::invoke, DelegateBindings(5)),
    row(ViewBindingFactories(9), ItemTypePredicate(9), DelegateBindings(13)::invoke, DelegateBindings(12)),
    row(ViewBindingFactories(0), ItemTypePredicate(0), DelegateBindings(1)::invoke, DelegateBindings(0)),
    row(ViewBindingFactories(1), ItemTypePredicate(1), DelegateBindings(3)::invoke, DelegateBindings(2)),
)

/** One row type's delegate: the factories are typed loosely (they may return null), ColumnBinding's are not. */
private fun row(binding: ViewBindingFactories, on: ItemTypePredicate, setUp: (DelegateViewHolder) -> Any?, inflater: DelegateBindings) =
    ColumnBinding({ layoutInflater, parent -> binding.invoke(layoutInflater, parent)!! }, { item, items, position -> on.invoke(item, items, position) },
        { holder -> setUp(holder) ?: Unit }, { parent -> inflater.invoke(parent)!! })
