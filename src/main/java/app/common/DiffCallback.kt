package app.common

import androidx.recyclerview.widget.DiffUtil
import app.download.ui.ActiveDownloadItem
import app.download.ui.MediaItem2

/**
 * Compares the items of a delegation adapter's list. [kind] names the list: 13 is the download
 * queue screen's, where a download row or a downloaded title stays the same item while its slug
 * does, and any other row while it is equal.
 */
class DiffCallback(val kind: Int) : DiffUtil.ItemCallback<Any>() {

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when (kind) {
        13 -> when {
            oldItem is ActiveDownloadItem && newItem is ActiveDownloadItem -> oldItem.source.slugUrl == newItem.source.slugUrl
            oldItem is MediaItem2 && newItem is MediaItem2 -> oldItem.model.media.slugUrl == newItem.model.media.slugUrl
            else -> oldItem == newItem
        }
        else -> throw IllegalStateException("kind $kind")
    }

    @android.annotation.SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
}
