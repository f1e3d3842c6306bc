package app.ui.presenter

import app.adapter.MultiTypeDiffCallback
import app.editor.BindingAction
import app.model2.DelegateBinder
import app.model2.DetailsDelegateBinder
import app.model2.ItemsAdapter
import app.model2.ItemTypeMatcher
import app.model2.ViewBindingFactory
import app.model2.ViewBindingInflater
import app.reader.branches.ColumnBinding

/**
 * Kind 0 creates the preview's items adapter with all of its delegates;
 * any other kind returns the owner's resolved value.
 */
class ItemsFactory(
    private val kind: Int,
    private val owner: MediaPreviewFragment
) : Function0<Any?> {
    /**
     * A new adapter and delegate set is built on every call with kind 0.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // This throws if the fragment's binding is null, so kind 0 needs a live view.
                val binding = owner.binding!!
                val flowPreferences = owner.viewModel.flowPreferences
                val diffCallback = MultiTypeDiffCallback(25)
                // Each ColumnBinding pairs an inflater, an item type matcher, a binder and a view
                // factory. The matchers all take 3 as their first argument and a different second
                // argument.
                val delegates = arrayOf<com.hannesdorfmann.adapterdelegates4.AdapterDelegate<*>>(
                    ColumnBinding(
                        ViewBindingInflater.firstItem,
                        ItemTypeMatcher(3, 4),
                        DetailsDelegateBinder(owner, owner, flowPreferences),
                        ViewBindingFactory.firstItem
                    ),
                    ColumnBinding(
                        ViewBindingInflater.secondItem,
                        ItemTypeMatcher(3, 0),
                        BindingAction(binding, 1, owner),
                        ViewBindingFactory.secondItem
                    ),
                    ColumnBinding(
                        ViewBindingInflater.thirdItem,
                        ItemTypeMatcher(3, 9),
                        DelegateBinder(owner, 6),
                        ViewBindingFactory.thirdItem
                    ),
                    ColumnBinding(
                        ViewBindingInflater.fourthItem,
                        ItemTypeMatcher(3, 3),
                        DelegateBinder(owner, 1),
                        ViewBindingFactory.fourthItem
                    ),
                    ColumnBinding(
                        ViewBindingInflater.fifthItem,
                        ItemTypeMatcher(3, 11),
                        DelegateBinder(owner, 8),
                        ViewBindingFactory.fifthItem
                    ),
                    ColumnBinding(
                        ViewBindingInflater.sixthItem,
                        ItemTypeMatcher(3, 2),
                        DelegateBinder(owner, 0),
                        ViewBindingFactory.sixthItem
                    ),
                    ColumnBinding(
                        ViewBindingInflater.seventhItem,
                        ItemTypeMatcher(3, 1),
                        ViewBindingFactory.seventhItemBinder,
                        ViewBindingFactory.seventhItem
                    ),
                    ColumnBinding(
                        ViewBindingInflater.eighthItem,
                        ItemTypeMatcher(3, 6),
                        ViewBindingFactory.eighthItemBinder,
                        ViewBindingFactory.eighthItem
                    )
                )
                // The adapter uses the diff callback to compare item lists, with the delegates
                // rendering each matched type.
                ItemsAdapter(diffCallback, delegates)
            }
            else -> owner.resolveOwner()
        }
    }
}
