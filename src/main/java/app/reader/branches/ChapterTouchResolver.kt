/*
 * Resolves a touch on the chapter RecyclerView to the row under it and measures how much of the
 * list is on screen. getItemAt returns a FolderBrowserFragment built from the row's absolute
 * adapter position and item id, but only for ChapterViewHolder2 and ChapterViewHolder rows; a
 * touch on empty space or on any other holder gives null. isOnItem builds on getItemAt and also
 * rejects a position of -1.
 */
package app.reader.branches

import android.graphics.Rect
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ChapterTouchResolver {
    val recyclerView: RecyclerView

    constructor(recyclerView: RecyclerView?) {
        require(recyclerView != null)
        this.recyclerView = recyclerView!!
    }

    // Same as above, without the argument check
    constructor(recyclerView: RecyclerView, skipCheck: Boolean) {
        this.recyclerView = recyclerView
    }

    fun isOnItem(event: MotionEvent): Boolean {
        val item = getItemAt(event)

        // RecyclerView reports -1 (NO_POSITION) for a holder with no adapter position, so such a
        // row counts as not touched.
        return item != null && item.position != -1 && getItemAt(event) != null
    }

    fun getItemAt(e: MotionEvent): FolderBrowserFragment? {
        val rect = recyclerView.findChildViewUnder(e.x, e.y)

        if (rect != null) {
            val chapterViewHolder = recyclerView.Y(rect)

            when {
                chapterViewHolder is ChapterViewHolder2 -> {
                    return FolderBrowserFragment(chapterViewHolder.absoluteAdapterPosition, chapterViewHolder.item.itemId())
                }

                chapterViewHolder is ChapterViewHolder -> {
                    return FolderBrowserFragment(chapterViewHolder.absoluteAdapterPosition, chapterViewHolder.requireItem().itemId())
                }

                else -> return null
            }
        }

        return null
    }

    /**
     * Uses the global visible rect, so a list that is partly off screen or clipped by a parent
     * reports only the height that is shown.
     */
    fun getVisibleHeight(): Int {
        val rect = Rect()
        recyclerView.getGlobalVisibleRect(rect)
        return rect.height()
    }
}
