/*
 * Routes taps on bookmark rows to the fragment callback, with kind choosing both the item type and
 * the action. Kinds 0 to 2 expect a FlaggedBookmarkItem and all higher kinds a PinnedBookmarkItem.
 * A holder whose item has the other type makes the cast throw ClassCastException. Each branch
 * either opens a preview, opens the folders sheet or opens a chapter, and some branches do so only
 * when the item's total parses to a positive number.
 */
package app.media.adapter

import app.bookmarks.FlaggedBookmarkItem
import app.bookmarks.PinnedBookmarkItem
import app.folders.BookmarksFragment2
import android.view.View
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class MediaItemClickListener(

    private val callback: BookmarksFragment2,

    private val viewHolder: AdapterDelegateViewBindingViewHolder<*, *>,

    private val kind: Int,

    ) : View.OnClickListener {

    /**
     * Same as the primary constructor with the first two arguments swapped, for call sites that
     * pass the holder first.
     */
    constructor(

        viewHolder: AdapterDelegateViewBindingViewHolder<*, *>,

        callback: BookmarksFragment2,

        kind: Int,

        ) : this(callback, viewHolder, kind)

    override fun onClick(view: View) {
        when (kind) {

            0 -> {
                val data = viewHolder.item as FlaggedBookmarkItem
                callback.uploadPreview(
                    data.model.media,
                    data.model.bookmark?.status,
                )
            }

            1 -> {
                val data = viewHolder.item as FlaggedBookmarkItem
                callback.openFoldersSheet(data.model)
            }

            2 -> {
                val data = viewHolder.item as FlaggedBookmarkItem
                // total is a string. Empty or non-numeric text counts as 0, so the tap does
                // nothing.
                if ((data.model.total.toIntOrNull() ?: 0) > 0) {
                    callback.openChapter(data.model, data.model.chapter)
                }
            }

            3 -> {
                val data = viewHolder.item as PinnedBookmarkItem
                callback.uploadPreview(
                    data.model.media,
                    data.model.bookmark?.status,
                )
            }

            // Tap falls back to the preview when nothing counts: total "3" gives 3 > 0 and opens
            // the chapter, while "" or "abc" gives 0 and shows the preview instead.
            4 -> {
                val data = viewHolder.item as PinnedBookmarkItem
                val hasUnread = (data.model.total.toIntOrNull() ?: 0) > 0
                if (hasUnread) {
                    callback.openChapter(data.model, data.model.chapter)
                } else {
                    callback.uploadPreview(
                        data.model.media,
                        data.model.bookmark?.status,
                    )
                }
            }

            5 -> {
                val data = viewHolder.item as PinnedBookmarkItem
                callback.openFoldersSheet(data.model)
            }

            else -> {
                // Like kind 2 but for pinned items: a total of 0 or one that is not a number makes
                // the tap do nothing.
                val data = viewHolder.item as PinnedBookmarkItem
                if ((data.model.total.toIntOrNull() ?: 0) > 0) {
                    callback.openChapter(data.model, data.model.chapter)
                }
            }
        }
    }
}
