package app.download.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.common.DiffCallback
import app.download.DownloadsDelegateInitializer
import app.downloads2.DownloadsFragment

internal class DownloadListAdapter(
    callback: DownloadsFragment,
    downloadListeners: List<Any?>,
    val canMove: () -> Boolean,
    val onDragStarted: () -> Unit,
    val onDragFinished: () -> Unit,
    val onItemMoved: (RecyclerView.ViewHolder, RecyclerView.ViewHolder) -> Unit
) : Da.c_2(DiffCallback(13)) {

    /**
     * Both lazies must be declared above init, which reads itemTouchHelper. Otherwise they would
     * still be null there.
     */
    val dragCallback: Lazy<Any> = lazy(LazyInitializer(this, 0))
    val itemTouchHelper: Lazy<Any> = lazy(LazyInitializer(this, 1))

    init {
        j.b(t9.f(ViewBindingInflater.mediaBinding, ItemTypePredicate(3, 0),
            DownloadsDelegateInitializer(callback, 3), DelegateFactory.mediaInflater))
        // View type 12 is the only type DragCallback lets the user drag. Reading itemTouchHelper
        // here creates both the helper and the drag callback while the adapter is still being
        // constructed.
        j.a(12, DownloadDelegate(itemTouchHelper.value as ItemTouchHelper, callback, downloadListeners))
        j.b(t9.f(ViewBindingInflater.inactiveBinding, ItemTypePredicate(3, 3),
            DownloadsDelegateInitializer(callback, 4), DelegateFactory.inactiveInflater))
        j.b(t9.f(ViewBindingInflater.downloadBinding, ItemTypePredicate(3, 4),
            DelegateFactory.downloadInitializer, DelegateFactory.downloadInflater))
        j.b(t9.f(ViewBindingInflater.staticBinding, ItemTypePredicate(3, 2),
            DelegateFactory.staticInitializer, DelegateFactory.staticInflater))
        j.b(t9.f(ViewBindingInflater.slugBinding, ItemTypePredicate(3, 1),
            DelegateFactory.slugInitializer, DelegateFactory.slugInflater))
    }
}
