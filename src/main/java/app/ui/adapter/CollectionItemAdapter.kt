package app.ui.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import app.text.links.MultiTypeAdapter
import app.adapter.MultiTypeDiffCallback
import collections.ui2.ItemActionListener
import app.editor.EditorCallbacks
import app.ui.actions.BindingAction
import app.delegates.binding.ViewBindingDelegate

/**
 * onMove goes to the drag callback and is called as (count, from index, to index) for card moves
 * within one group.
 */
class CollectionItemAdapter(
    callback: ItemActionListener,
    editorCallbacks: EditorCallbacks,
    onMove: ((Int, Int, Int) -> Unit)?
) : MultiTypeAdapter(
    MultiTypeDiffCallback(10)
) {

    /**
     * Both lazies sit above init because Kotlin runs initializers in declaration order. If they
     * were declared after init, reading them there would hit a field that is not yet set.
     */
    private val dragCallback = lazy {
        CardDragCallback(this, onMove)
    }

    /**
     * Built on first access. The card delegate below reads .value, so this helper and the drag
     * callback are created during construction.
     */
    private val itemTouchHelper = lazy { ItemTouchHelper(dragCallback.value) }

    /**
     * Each ItemTypeMatcher tag picks the item class its delegate handles, for example 2 for Card
     * and 4 for CollectionSummary.
     */
    init {
        delegates.apply {
            addDelegate(
                40,
                ViewBindingDelegate(
                    ViewBindingInflater.collectionSummaryInflater,
                    ItemTypeMatcher(4),
                    CallbackBinder(callback, 1),
                    DelegateBinderFactory.collectionSummaryLayoutInflater
                )
            )
            // View type 16 is the one CardDragCallback passes in intArrayOf(16). Card rows get the
            // shared ItemTouchHelper, so their drags go through CardDragCallback.
            addDelegate(
                16,
                ViewBindingDelegate(
                    ViewBindingInflater.cardInflater,
                    ItemTypeMatcher(2),
                    BindingAction(callback, 15, itemTouchHelper.value),
                    DelegateBinderFactory.cardLayoutInflater
                )
            )
            addDelegate(
                17,
                ViewBindingDelegate(
                    ViewBindingInflater.cardAddInflater,
                    ItemTypeMatcher(1),
                    CallbackBinder(callback, 0),
                    DelegateBinderFactory.cardAddLayoutInflater
                )
            )
            // Filter rows get both editorCallbacks and the item action listener.
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.filterItemInflater,
                    ItemTypeMatcher(7),
                    BindingAction(editorCallbacks, 16, callback),
                    DelegateBinderFactory.filterItemLayoutInflater
                )
            )
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.editingBlockTitleInflater,
                    ItemTypeMatcher(8),
                    CallbackBinder(callback, 4),
                    DelegateBinderFactory.editingBlockTitleLayoutInflater
                )
            )
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.collectionRefInflater,
                    ItemTypeMatcher(3),
                    DelegateBinderFactory.collectionRefBinder,
                    DelegateBinderFactory.collectionRefLayoutInflater
                )
            )
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.folderSaveListenerInflater,
                    ItemTypeMatcher(5),
                    CallbackBinder(callback, 2),
                    DelegateBinderFactory.folderSaveListenerLayoutInflater
                )
            )
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.folderItemListenerInflater,
                    ItemTypeMatcher(6),
                    CallbackBinder(callback, 3),
                    DelegateBinderFactory.folderItemListenerLayoutInflater
                )
            )
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.blockTitleInflater,
                    ItemTypeMatcher(0),
                    DelegateBinderFactory.blockTitleBinder,
                    DelegateBinderFactory.blockTitleLayoutInflater
                )
            )
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.parentFragmentInflater,
                    ItemTypeMatcher(10),
                    DelegateBinderFactory.parentFragmentBinder,
                    DelegateBinderFactory.parentFragmentLayoutInflater
                )
            )
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.collectionFragmentInflater,
                    ItemTypeMatcher(11),
                    DelegateBinderFactory.collectionFragmentBinder,
                    DelegateBinderFactory.collectionFragmentLayoutInflater
                )
            )
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.titleItemInflater,
                    ItemTypeMatcher(9),
                    DelegateBinderFactory.titleItemBinder,
                    DelegateBinderFactory.titleItemLayoutInflater
                )
            )
            // Tag 14 has no case of its own in ItemTypeMatcher; its else branch maps it to
            // DownloadService.
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.downloadServiceInflater,
                    ItemTypeMatcher(14),
                    DelegateBinderFactory.downloadServiceBinder,
                    DelegateBinderFactory.downloadServiceLayoutInflater
                )
            )
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.folderBrowserFragmentInflater,
                    ItemTypeMatcher(12),
                    CallbackBinder(callback, 5),
                    DelegateBinderFactory.folderBrowserFragmentLayoutInflater
                )
            )
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.actionItemInflater,
                    ItemTypeMatcher(13),
                    DelegateBinderFactory.actionItemBinder,
                    DelegateBinderFactory.actionItemLayoutInflater
                )
            )
        }
    }
}
