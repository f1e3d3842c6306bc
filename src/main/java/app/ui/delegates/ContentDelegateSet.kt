package app.ui.delegates

import app.adapter.MultiTypeDiffCallback
import app.errors.LibraryView
import app.recycler.ItemActionListener
import app.reader.branches.ColumnBinding

/**
 * Adapter that registers the delegates for the content list's item types.
 */
open class ContentDelegateSet(
    callback: LibraryView,
    listener: ItemActionListener
) : com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter<Any>(MultiTypeDiffCallback(2)) {

    /** The delegates manager, for the screens that register their own rows beside these. */
    val delegates get() = delegatesManager

    init {
        // The first delegate is registered under the fixed view type 6
        delegatesManager.addDelegate(
            6,
            ColumnBinding(
                LayoutInflaterFactory.inflater4,
                ItemTypePredicate(4),
                BindingFactory.factory6,
                BindingFactory.factory5
            )
        )
        // Each row pairs an inflater with the predicate of the same number. ItemBinder type 3
        // casts to SearchCardBinding, which only inflater8 produces, so these must change
        // together.
        delegatesManager.addDelegate(
            ColumnBinding(
                LayoutInflaterFactory.inflater8,
                ItemTypePredicate(8),
                ItemBinder(callback, 3),
                BindingFactory.factory11
            )
        )
        // factory4 casts the holder's binding to TextViewBinding, which matches inflater3;
        // changing one alone throws ClassCastException.
        delegatesManager.addDelegate(
            ColumnBinding(
                LayoutInflaterFactory.inflater3,
                ItemTypePredicate(3),
                BindingFactory.factory4,
                BindingFactory.factory3
            )
        )
        delegatesManager.addDelegate(
            ColumnBinding(
                LayoutInflaterFactory.inflater5,
                ItemTypePredicate(5),
                BindingFactory.factory8,
                BindingFactory.factory7
            )
        )
        delegatesManager.addDelegate(
            ColumnBinding(
                LayoutInflaterFactory.inflater1,
                ItemTypePredicate(1),
                ButtonsBinder(listener, 0),
                BindingFactory.factory1
            )
        )
        // The people rows (PersonItem, ItemTypePredicate 2, 6 and 7): an avatar row that opens the person.
        delegatesManager.addDelegate(
            ColumnBinding(
                LayoutInflaterFactory.inflater7,
                ItemTypePredicate(7),
                ItemBinder(callback, 2),
                BindingFactory.factory2
            )
        )
    }
}
