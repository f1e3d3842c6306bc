package app.ui.delegates

import app.adapter.MultiTypeDiffCallback
import app.errors.LibraryView
import app.recycler.ItemActionListener
import app.reader.branches.ColumnBinding

/**
 * Adapter that registers the delegates for the content list's item types.
 */
abstract class ContentDelegateSet(
    callback: LibraryView,
    listener: ItemActionListener
) : com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter<Any>(MultiTypeDiffCallback(2)) {

    init {
        // The first delegate is registered under the fixed view type 6
        j.a(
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
        j.b(
            ColumnBinding(
                LayoutInflaterFactory.inflater8,
                ItemTypePredicate(8),
                ItemBinder(callback, 3),
                BindingFactory.factory11
            )
        )
        // factory4 casts the holder's binding to TextViewBinding, which matches inflater3;
        // changing one alone throws ClassCastException.
        j.b(
            ColumnBinding(
                LayoutInflaterFactory.inflater3,
                ItemTypePredicate(3),
                BindingFactory.factory4,
                BindingFactory.factory3
            )
        )
        j.b(
            ColumnBinding(
                LayoutInflaterFactory.inflater5,
                ItemTypePredicate(5),
                BindingFactory.factory8,
                BindingFactory.factory7
            )
        )
        j.b(
            ColumnBinding(
                LayoutInflaterFactory.inflater1,
                ItemTypePredicate(1),
                ListenerItemBinder(listener, 0),
                BindingFactory.factory1
            )
        )
    }
}
