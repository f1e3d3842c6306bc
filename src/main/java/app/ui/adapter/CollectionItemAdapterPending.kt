package app.ui.adapter

import app.reader.branches.ColumnBinding as ViewBindingDelegate
import app.ui.actions.BindingAction
import collections.ui2.ItemActionListener
import app.editor.EditorCallbacks
import androidx.recyclerview.widget.ItemTouchHelper
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

// CollectionItemAdapter's filter row (the collection editor's name and description field), moved word for
// word: its binder, BindingAction's kind 16, waits in app/ui/actions/BindingActionPending.kt (ItemEditorBinding
// and its editing roles exist in no file). The editor (in) hands its list a FilterItem, which no delegate takes
// meanwhile: the README names the missing classes. This file stays out.
internal fun AdapterDelegatesManager<List<Any>>.addPending(callback: ItemActionListener, editorCallbacks: EditorCallbacks?, itemTouchHelper: Lazy<ItemTouchHelper>) {
        apply {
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
