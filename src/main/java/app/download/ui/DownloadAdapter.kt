/*
 * Supplies two kinds of list rows from one adapter-delegate class, chosen by which constructor
 * ran. Type 0 shows ActiveDownloadItem rows in a DownloadViewHolder, and type 1 shows EpisodeItem
 * rows in an ItemViewHolder. On bind, the item's fields are copied into the holder's views and the
 * holder is added to the shared listeners list. On recycle it is removed again, so the list keeps
 * only holders that are bound. host and callback are stored with loose types and cast back in each
 * branch, which works only while type and constructor stay paired.
 */
package app.download.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.archive.ui.ArchiveOptionsFragment
import app.archive.ui.EpisodeItem
import app.archive.ui.ItemViewHolder
import app.reader.progress.EpisodeDownload
import app.downloads2.DownloadsFragment
import app.image.ImageLoader
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import np.NPFog

class DownloadAdapter : AdapterDelegate<List<Any>> {
    /**
     * Set to 0 by the download-list constructor and 1 by the archive constructor; every method
     * branches on it.
     */
    val type: Int
    /**
     * Holds the ItemTouchHelper when type is 0 and the LifecycleOwner when type is 1.
     */
    val host: Any
    val callback: Fragment
    /**
     * The list is shared with the caller and changed only when its runtime class is ArrayList. Any
     * other List is left untouched, so nothing gets registered.
     */
    val listeners: List<Any?>

    constructor(fragment: LifecycleOwner, callback: ArchiveOptionsFragment, listeners: ArrayList<Any?>) : super() {
        type = 1
        host = fragment
        this.callback = callback
        this.listeners = listeners
    }

    constructor(itemTouchHelper: ItemTouchHelper, callback: DownloadsFragment, downloadListeners: List<Any?>) : super() {
        type = 0
        host = itemTouchHelper
        this.callback = callback
        listeners = downloadListeners
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        val list = items
        return when (type) {
            // Type 0 claims only ActiveDownloadItem entries and type 1 only EpisodeItem entries.
            // The outer adapter can then hand each position to the matching delegate.
            0 -> list[position] is ActiveDownloadItem
            else -> list[position] is EpisodeItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        when (type) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(NPFog.d(2071641832), parent, false)
                // These casts hold only because the type-0 constructor stored exactly these types.
                return DownloadViewHolder(view, host as ItemTouchHelper, callback as DownloadsFragment)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(NPFog.d(2071641815), parent, false)
                return ItemViewHolder(view, host as LifecycleOwner, callback as ArchiveOptionsFragment)
            }
        }
    }

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val list = items
        when (type) {
            0 -> {
                val h = holder as DownloadViewHolder
                // The item is assigned before anything else reads it. The holder is then
                // registered unless already present, so rebinding the same holder, for example
                // after a change notification, adds no duplicate.
                h.item = list[position] as ActiveDownloadItem
                // Holders are registered to receive download progress updates
                if (!listeners.contains(holder) && listeners is ArrayList<*>) {
                    (listeners as ArrayList<Any?>).add(holder)
                }
                val binding = h.binding
                binding.textViewTitle.setText(h.item.source.name)
                // updateProgress runs before bindStatus. bindStatus then rewrites
                // textViewSubtitle2 as "done / total" and sets its visibility, so that is the text
                // left on screen.
                h.updateProgress(h.item.source.completedCount.toFloat(), h.item.source.chapterCount.toFloat(), h.item.source.progress)
                // bindStatus compares against item.info, which at this point is the stored value
                // of the item just assigned.
                h.bindStatus(h.item.source.status)
                h.item.info = h.item.source.status
                ImageLoader.load(binding.imageView, h.item.source.cover, 2131231339)
            }
            else -> {
                val queueItem = list[position] as EpisodeItem
                val h = holder as ItemViewHolder
                h.item = queueItem
                if (!listeners.contains(holder) && listeners is ArrayList) {
                    listeners.add(holder)
                }
                val entity = h.item.entity
                val binding = h.binding
                val detailsView = binding.titleText as TextView
                val text = if (entity is EpisodeDownload) {
                    // Only EpisodeDownload entities get a details line, formatted from volume and
                    // number. Any other entity clears the text with null.
                    h.getContext().getString(NPFog.d(2070199709), entity.volume, entity.number)
                } else {
                    null
                }
                detailsView.setText(text)
                val teamLayout = binding.contentLayout
                val teamName = entity.rootId
                // A null or empty rootId uses INVISIBLE rather than GONE, so the layout keeps its
                // space in the row.
                teamLayout.setVisibility(if (teamName == null || teamName.length == 0) View.INVISIBLE else View.VISIBLE)
                (binding.extraView as TextView).setText(entity.rootId)
                h.updateProgress(entity.current.toFloat(), entity.total.toFloat(), entity.progress)
                h.bindState(entity.status, entity.extra)
            }
        }
    }

    /**
     * Removing the holder here stops progress updates from reaching a view that is about to show
     * another item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (type) {
            0 -> {
                val h = holder as DownloadViewHolder
                if (listeners is ArrayList<*>) {
                    (listeners as ArrayList<Any?>).remove(h)
                }
            }
            else -> {
                val h = holder as ItemViewHolder
                if (listeners is ArrayList) {
                    listeners.remove(h)
                }
            }
        }
    }
}
