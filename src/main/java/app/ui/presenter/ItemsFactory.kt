/*
 * Builds objects for MediaPreviewFragment on demand. Kind 0 creates an ItemsAdapter from a diff
 * callback and eight ColumnBinding delegates. Each delegate pairs an inflater, an item type
 * matcher, a binder and a view binding factory, several of them wired to the owner. Any other kind
 * returns the owner's parent fragment.
 */
package app.ui.presenter

import app.adapter.MultiTypeDiffCallback
import app.editor.bindExpandableText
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
     * Kind 0 builds a new adapter on every call, so any reuse is up to the caller. For other
     * kinds, requireParentFragment throws IllegalStateException when the owner has no parent
     * fragment.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // The view's HTML renderer: this throws if it is null, so kind 0 needs a live view.
                val binding = owner.cardsAdapter!!
                // The view model's flowPreferences is used only by the DetailsDelegateBinder in
                // the first delegate.
                val flowPreferences = owner.viewModel.flowPreferences
                val diffCallback = MultiTypeDiffCallback(25)
                // All eight matchers share the first argument 3 and differ in the second (4, 0, 9,
                // 3, 11, 2, 1, 6). The last two delegates put a ViewBindingFactory in the binder
                // slot instead of a binder built from the owner.
                val delegates = arrayOf<com.hannesdorfmann.adapterdelegates4.AdapterDelegate<*>>(
                    ColumnBinding(
                        ViewBindingInflater.binderFactory4,
                        ItemTypeMatcher(3, 4),
                        DetailsDelegateBinder(owner, owner, flowPreferences),
                        ViewBindingFactory.factory4
                    ),
                    ColumnBinding(
                        ViewBindingInflater.binderFactory0,
                        ItemTypeMatcher(3, 0),
                        bindExpandableText(binding, owner),
                        ViewBindingFactory.factory0
                    ),
                    ColumnBinding(
                        ViewBindingInflater.binderFactory9,
                        ItemTypeMatcher(3, 9),
                        DelegateBinder(owner, 6),
                        ViewBindingFactory.factory9
                    ),
                    ColumnBinding(
                        ViewBindingInflater.binderFactory3,
                        ItemTypeMatcher(3, 3),
                        DelegateBinder(owner, 1),
                        ViewBindingFactory.factory3
                    ),
                    ColumnBinding(
                        ViewBindingInflater.binderFactory11,
                        ItemTypeMatcher(3, 11),
                        DelegateBinder(owner, 8),
                        ViewBindingFactory.factory11
                    ),
                    ColumnBinding(
                        ViewBindingInflater.binderFactory2,
                        ItemTypeMatcher(3, 2),
                        DelegateBinder(owner, 0),
                        ViewBindingFactory.factory15
                    ),
                    ColumnBinding(
                        ViewBindingInflater.binderFactory1,
                        ItemTypeMatcher(3, 1),
                        ViewBindingFactory.factory2,
                        ViewBindingFactory.factory1
                    ),
                    ColumnBinding(
                        ViewBindingInflater.binderFactory6,
                        ItemTypeMatcher(3, 6),
                        ViewBindingFactory.factory8,
                        ViewBindingFactory.factory6
                    )
                )
                // The adapter receives the delegates in this array order.
                ItemsAdapter(diffCallback, delegates)
            }
            else -> owner.requireParentFragment()
        }
    }
}
