package app.download.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.archive.ui.ItemViewHolder
import app.archive.ui.MediaQueueFragment
import app.archive.ui.QueueEntry
import app.archive.ui.QueueItem
import app.download.data.ChapterDownloadEntity
import app.downloads2.DownloadsFragment
import app.helpers.ImageLoader
import app.ui.adapter.AdapterDelegate
import np.NPFog
import ui.base.BaseFragment
import ui.base.FragmentHost

/**
 * One delegate for two lists: type 0 binds active downloads, type 1 binds queue entries. The
 * constructor used fixes the type, and host and callback are cast to match it.
 */
class DownloadAdapter : AdapterDelegate {
    val type: Int
    val host: Any
    val callback: BaseFragment
    val listeners: List<Any?>

    constructor(fragment: LifecycleOwner, callback: MediaQueueFragment, listeners: ArrayList<Any?>) : super() {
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

    override fun isForViewType(position: Int, items: Any?): Boolean {
        // items must be a List, otherwise this cast throws.
        val list = items as List<*>
        return when (type) {
            0 -> list[position] is ActiveDownloadItem
            else -> list[position] is QueueEntry
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        when (type) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(NPFog.d(2071641832), parent, false)
                return DownloadViewHolder(view, host as ItemTouchHelper, callback as DownloadsFragment)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(NPFog.d(2071641815), parent, false)
                return ItemViewHolder(view, host as FragmentHost, callback as MediaQueueFragment)
            }
        }
    }

    override fun onBindViewHolder(items: Any?, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val list = items as List<*>
        when (type) {
            0 -> {
                val h = holder as DownloadViewHolder
                h.item = list[position] as ActiveDownloadItem
                // Holders are registered to receive download progress updates
                if (!listeners.contains(holder) && listeners is ArrayList) {
                    listeners.add(holder)
                }
                val binding = h.binding
                binding.titleText.setText(h.item.source.name)
                // Progress is set before status so that bindStatus can hide the subtitle
                // updateProgress just showed when the error row appears.
                h.updateProgress(h.item.source.progressBase, h.item.source.totalCount, h.item.source.percent)
                h.bindStatus(h.item.source.status)
                h.item.info = h.item.source.status
                ImageLoader.loadImage(binding.imageView, h.item.source.cover, 2131231339)
            }
            else -> {
                val queueItem = list[position] as QueueItem
                val h = holder as ItemViewHolder
                h.item = queueItem as QueueEntry
                if (!listeners.contains(holder) && listeners is ArrayList) {
                    listeners.add(holder)
                }
                val entity = h.item.entity
                val binding = h.binding
                val detailsView = binding.textViewDetails as TextView
                val text = if (entity is ChapterDownloadEntity) {
                    h.context.getString(NPFog.d(2070199709), entity.volume, entity.number)
                } else {
                    null
                }
                detailsView.setText(text)
                val teamLayout = binding.linearLayoutTeam
                val teamName = entity.teamName
                // A null or empty team name uses INVISIBLE, so the row keeps its space.
                teamLayout.setVisibility(if (teamName == null || teamName.length == 0) View.INVISIBLE else View.VISIBLE)
                (binding.textViewTeam as TextView).setText(entity.teamName)
                h.updateProgress(entity.progressBase, entity.totalCount, entity.percent)
                h.bindStatus(entity.status, entity.errorCount)
            }
        }
    }

    /**
     * A recycled holder leaves the listener list so updates stop reaching a view that is no longer
     * bound.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (type) {
            0 -> {
                val h = holder as DownloadViewHolder
                if (listeners is ArrayList) {
                    listeners.remove(h)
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
