/*
 * Async-diffing list adapter for folder rows that supports drag reordering. Its drag callback and
 * touch helper are created lazily through ListInitializer. The touch helper reads the callback, so
 * the first access to itemTouchHelper also builds the DragCallback. Drags report moves to
 * dragHandler and the drop to onDrop. moveItem reorders the shown list.
 */
package app.media.adapter

import app.adapter.MultiTypeDiffCallback
import app.bookmarks.folder.BookmarkFoldersFragment
import app.bookmarks.folder.ProviderLambda
import app.bookmarks.folder.SwitchLambda
import app.text.links.MoveAdapter
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.ui.actions.BindingAction
import app.reader.branches.ColumnBinding
import androidx.recyclerview.widget.ItemTouchHelper

class MediaListAdapter(

    callback: BookmarkFoldersFragment,

    val dragHandler: SwitchLambda,

    val onDrop: ProviderLambda?,

) : AsyncListDifferDelegationAdapter<Any>(MultiTypeDiffCallback(4)), MoveAdapter {

    val swipeCallback =
        lazy(
            ListInitializer(
                this,
                0
            )
        )

    /**
     * Reading this value first forces swipeCallback, since the ItemTouchHelper is built around
     * that DragCallback.
     */
    val itemTouchHelper =
        lazy(
            ListInitializer(
                this,
                1
            )
        )

    init {

        // Registers the adapter's one delegate. Its holder lambda reads itemTouchHelper, which
        // builds both lazies the first time it runs.
        delegatesManager.addDelegate(

            ColumnBinding(
                ViewBindingInflater.actionsBinding,

                ItemTypeMatcher(
                    6
                ),

                { holder ->
                    BindingAction(
                        itemTouchHelper.value as ItemTouchHelper,
                        3,
                        callback
                    )(holder)!!
                },
                ViewHolderFactory.emptyDelegate,
            )
        )
    }

    /** Moves the folder row at [from] to [to] in the shown list, as a drag does. */
    override fun moveItem(from: Int, to: Int) {
        val list = items.toMutableList()
        // Example: [A, B, C] with from 0 and to 2 removes A to give [B, C], then inserts A at 2 to
        // give [B, C, A].
        list.add(to, list.removeAt(from))
        // Assigning a new list hands it to the async differ, which works out the row changes
        // against the old list.
        items = list
    }
}
