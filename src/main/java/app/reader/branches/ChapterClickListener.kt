package app.reader.branches

import android.view.View
import androidx.core.view.isVisible
import app.reader.download.ChaptersFragment
import app.util2.CommonUtils

/**
 * Click handling for a chapter row: 0 opens the chapter, 1 shows branch info from the date,
 * 2 shows the moderation text, anything else drives the download button.
 */
class ChapterClickListener(val holder: ChapterViewHolder, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val viewHolder = holder
                // Taps on the row open the chapter only while the moderation label is not visible;
                // View.VISIBLE is 0.
                if (viewHolder.binding.textViewModeration.getVisibility() != 0) {
                    val item = viewHolder.requireItem()
                    viewHolder.callback.onChapterClick(item.branch, item.chapter)
                }
            }
            // 1 (the branch's info popup) and 2 (the moderation label's popup) wait in
            // ChapterClickListenerPending.kt
            1, 2 -> throw IllegalStateException("mode $mode")
            else -> {
                val viewHolder = holder
                // A finished download with a local file gets a menu: invoker mode 0 downloads
                // again and mode 1 deletes.
                if (viewHolder.requireItem().state.isFinished() && viewHolder.requireItem().branch.hasLocalPath()) {
                    CommonUtils.showDownloadDeleteMenu(view, ChapterActionInvoker(viewHolder, 0), ChapterActionInvoker(viewHolder, 1))
                } else {
                    // A finished download with no local file starts a new download, and an
                    // unfinished one is cancelled.
                    if (viewHolder.requireItem().state.isFinished()) viewHolder.callback.onDownloadClick(viewHolder.requireItem().branch, viewHolder.requireItem().chapter) else viewHolder.callback.onCancelDownload(viewHolder.requireItem().branch, viewHolder.requireItem().chapter)
                }
            }
        }
    }
}

/**
 * Click handling for a ChapterViewHolder2 row (a chapter shown in one branch): 0 opens the
 * chapter while the moderation label is hidden, 1 (the bookmark button) makes it the bookmark's
 * chapter on the chapters tab, its spinner running meanwhile, 4 drives the download button as
 * ChapterClickListener's else does; 2 and 3 (the date's branch info and the moderation label's
 * popup) wait with ChapterClickListener's modes 1 and 2.
 */
fun ChapterClickListener(holder: ChapterViewHolder2, mode: Int) = View.OnClickListener { view ->
    val item = holder.item
    val chapter = item.chapter ?: return@OnClickListener
    when (mode) {
        0 -> if (!holder.binding.textViewModeration.isVisible) holder.callback.onChapterClick(item.branch, chapter)
        1 -> (holder.callback as? ChaptersFragment)?.onChapterAction(chapter, false, holder.selected)
        4 -> when {
            item.state.isFinished() && (item.branch?.hasLocalPath() ?: chapter.hasLocalPath()) ->
                CommonUtils.showDownloadDeleteMenu(view, { holder.callback.onDownloadClick(item.branch, chapter) }, { holder.callback.onDeleteLocalClick(item.branch, chapter) })
            item.state.isFinished() -> holder.callback.onDownloadClick(item.branch, chapter)
            else -> holder.callback.onCancelDownload(item.branch, chapter)
        }
        else -> throw IllegalStateException("mode $mode")
    }
}

