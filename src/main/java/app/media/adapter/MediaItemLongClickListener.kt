/*
 * Long-press handler that opens the folders sheet for a bookmark row, but only when the item is
 * flagged. Kind 0 reads a FlaggedBookmarkItem and any other kind a PinnedBookmarkItem.
 */
package app.media.adapter

import app.bookmarks.FlaggedBookmarkItem
import app.bookmarks.PinnedBookmarkItem
import app.folders.BookmarksFragment2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import android.view.View

class MediaItemLongClickListener(

    private val viewHolder: AdapterDelegateViewBindingViewHolder<*, *>,

    private val callback: BookmarksFragment2,

    private val kind: Int,

    ) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {

        when (kind) {

            0 -> {

                val data = viewHolder.item as FlaggedBookmarkItem
                // Returning false reports the long press as unhandled, so nothing opens for
                // unflagged items.
                if (!data.flagged) return false

                callback.openFoldersSheet(data.model)

                return true
            }

            else -> {

                val data = viewHolder.item as PinnedBookmarkItem
                if (!data.flagged) return false

                callback.openFoldersSheet(data.model)

                // Returning true consumes the long press.
                return true
            }
        }
    }
}
