/*
 * Handles long clicks for several screens, with kind selecting what the click does. Each branch
 * casts target to the holder or activity it expects. The return value tells the framework whether
 * the long click was consumed.
 */
package app.ui.helpers

import android.view.View
import app.download.ui.DownloadViewHolder
import app.main.SourcesBottomSheet
import app.reader.branches.ChapterViewHolder
import app.ui.binding.ThreeStateBinding
import catalog.model.FilterItem
import delegates.DelegateViewHolder
import ru.zenvavo.feature.main.ui.MainActivity

class LongClickHandler(
    val kind: Int,
    val target: Any?
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (kind) {
            // kind 1: in LongClickHandlerPending.kt until what it reads comes in
            0 -> {
                // Shows the filter's label below the row's buttonDesc view when a label exists. It
                // returns false even then, so the long click is not consumed.
                val item = target as DelegateViewHolder
                val source = (item.item as FilterItem).filter.label
                if (source != null) {
                    val bitmap = com.bumptech.glide.f.p(
                        item.context,
                        source,
                        8.0f,
                        null,
                        null,
                        124
                    )
                    bitmap.showBelow((item.binding as ThreeStateBinding).buttonDesc)
                }
                return false
            }
            2 -> {
                val book = target as DownloadViewHolder
                // A download may be dragged only while it is not in progress. A long press on an
                // active download is not consumed.
                if (!book.item.source.status.isInProgress) {
                    book.touchHelper.startDrag(book)
                    return true
                }
                return false
            }
            3 -> {
                val page = target as MainActivity
                SourcesBottomSheet().show(page.supportFragmentManager, "SourcesBottomSheet")
                return true
            }
            else -> {
                // Every kind other than 0, 2 and 3 takes this branch and expects a
                // ChapterViewHolder in target. The popup is built and consumed only when the
                // branch has an error to show.
                val chapter = target as ChapterViewHolder
                if (chapter.requireItem().branch.error !== null) {
                    val coverBitmap = com.bumptech.glide.f.p(
                        chapter.context,
                        chapter.requireItem().branch.error!!,
                        0.0f,
                        chapter.callback,
                        null,
                        94
                    )
                    coverBitmap.showBelow(chapter.binding.secondaryButton)
                    return true
                }
                return false
            }
        }
    }
}
