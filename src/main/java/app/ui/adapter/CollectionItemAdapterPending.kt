package app.ui.adapter

import app.reader.branches.ColumnBinding as ViewBindingDelegate
import app.ui.actions.BindingAction
import collections.ui2.ItemActionListener
import app.editor.EditorCallbacks
import androidx.recyclerview.widget.ItemTouchHelper
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

// CollectionItemAdapter's card and filter rows (the collection editor's), moved word for word:
// their binders, BindingAction's kinds 15 and 16, wait in app/ui/actions/BindingActionPending.kt
// (ItemEditableBinding, ItemEditorBinding, EditCallbacks exist in no file). The editor (in) hands its list
// a FilterItem and Cards, which no delegate takes meanwhile: the README names the dozen missing classes. This file stays out.
internal fun AdapterDelegatesManager<List<Any>>.addPending(callback: ItemActionListener, editorCallbacks: EditorCallbacks?, itemTouchHelper: Lazy<ItemTouchHelper>) {
        apply {
            // View type 16 is the one CardDragCallback passes in intArrayOf(16). Card rows get the
            // shared ItemTouchHelper, so their drags go through CardDragCallback.
            addDelegate(
                16,
                ViewBindingDelegate(
                    ViewBindingInflater.personItemInflater,
                    ItemTypeMatcher(2),
                    BindingAction(callback, 15, itemTouchHelper.value),
                    DelegateBinderFactory.counterDelegate
                )
            )
            // Filter rows get both editorCallbacks and the item action listener.
            addDelegate(
                ViewBindingDelegate(
                    ViewBindingInflater.editorInflater,
                    ItemTypeMatcher(7),
                    BindingAction(editorCallbacks, 16, callback),
                    DelegateBinderFactory.infoDelegate
                )
            )
        }
}
