/*
 * Drives the downloads list as an async-diffing delegation adapter in which each row type (media,
 * slug, static, inactive, download) gets its own delegate, plus drag-to-reorder for download rows.
 * Drag support is a lazy chain: itemTouchHelper builds an ItemTouchHelper around dragCallback,
 * which builds a DragCallback over this adapter. DragCallback then calls back into canMove,
 * moveItem, onItemMoved and the drag start and finish hooks.
 */
package app.download.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding

import app.common.DiffCallback
import app.text.links.MoveAdapter
import app.downloads2.ItemActionHandler
import app.downloads2.DownloadsFragment

internal class DownloadListAdapter(
    callback: DownloadsFragment,
    downloadListeners: List<Any?>,
    val canMove: () -> Boolean,
    val onDragStarted: () -> Unit,
    val onDragFinished: () -> Unit,
    val onItemMoved: (RecyclerView.ViewHolder, RecyclerView.ViewHolder) -> Unit
) : AsyncListDifferDelegationAdapter<Any>(DiffCallback(13)), MoveAdapter {

    /**
     * These lazies must be declared before init, because init reads itemTouchHelper and property
     * initializers run in source order.
     */
    val dragCallback: Lazy<Any> = lazy(LazyInitializer(this, 0))
    val itemTouchHelper: Lazy<Any> = lazy(LazyInitializer(this, 1))

    init {
        delegatesManager.addDelegate(delegate(ViewBindingInflater.mediaBinding, ItemTypePredicate(3, 0),
            ItemActionHandler(callback, 3), DelegateFactory.mediaInflater))
        // Download rows are registered at explicit view type 12, the type DragCallback lets users
        // drag, and their adapter receives the touch helper.
        delegatesManager.addDelegate(12, DownloadAdapter(itemTouchHelper.value as ItemTouchHelper, callback, downloadListeners))
        delegatesManager.addDelegate(delegate(ViewBindingInflater.inactiveBinding, ItemTypePredicate(3, 3),
            ItemActionHandler(callback, 4), DelegateFactory.inactiveInflater))
        delegatesManager.addDelegate(delegate(ViewBindingInflater.downloadBinding, ItemTypePredicate(3, 4),
            DelegateFactory.downloadInitializer, DelegateFactory.downloadInflater))
        delegatesManager.addDelegate(delegate(ViewBindingInflater.staticBinding, ItemTypePredicate(3, 2),
            DelegateFactory.staticInitializer, DelegateFactory.staticInflater))
        delegatesManager.addDelegate(delegate(ViewBindingInflater.slugBinding, ItemTypePredicate(3, 1),
            DelegateFactory.slugInitializer, DelegateFactory.slugInflater))
    }

    /** Moves the item at [from] to [to] in the shown list, as a drag does. */
    override fun moveItem(from: Int, to: Int) {
        // For items [A, B, C] with from 0 and to 2, removeAt gives A and leaves [B, C], and add
        // puts A last, giving [B, C, A]. Assigning a new list lets the differ compute the change,
        // which mutating the list in place would not.
        val list = items.toMutableList()
        list.add(to, list.removeAt(from))
        items = list
    }

    // A view binding delegate for the items [on] accepts: [binding] makes the view, [block] sets
    // the holder up, [inflater] gives the LayoutInflater for the parent.
    private fun delegate(
        binding: (Any?, Any?) -> Any,
        on: (Any?, Any?, Any?) -> Boolean,
        block: (Any?) -> Any,
        inflater: (Any?) -> Any
    ) = adapterDelegateViewBinding<Any, Any, ViewBinding>(
        { layoutInflater, parent -> binding(layoutInflater, parent) as ViewBinding },
        on,
        { parent -> inflater(parent) as LayoutInflater },
        { block(this) }
    )
}
