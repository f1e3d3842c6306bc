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
            1 -> {
                val viewHolder = holder
                val popup = CommonUtils.buildBranchInfo(viewHolder.context, viewHolder.lifecycleOwner, viewHolder.callback, viewHolder.requireItem().branch, false)
                popup.showBelow(viewHolder.binding.textViewDate, android.support.v4.media.session.a_2.u(12))
            }
            2 -> {
                val viewHolder = holder
                val moderation = viewHolder.requireItem().branch.moderation
                // A popup is shown only when the branch has a moderation label.
                if (moderation?.label != null) {
                    val popup = com.bumptech.glide.f.p(viewHolder.context, viewHolder.requireItem().branch.moderation?.label!!, 0.0f, viewHolder.lifecycleOwner, null, 94)
                    popup.showBelow(viewHolder.binding.textViewModeration, android.support.v4.media.session.a_2.u(14))
                }
            }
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
 * chapter on the chapters tab, its spinner running meanwhile, 2 and 3 show the date's branch info
 * and the moderation label's popup as ChapterClickListener's modes 1 and 2 do, 4 drives the
 * download button as ChapterClickListener's else does.
 */
fun ChapterClickListener(holder: ChapterViewHolder2, mode: Int) = View.OnClickListener { view ->
    val item = holder.item
    val chapter = item.chapter ?: return@OnClickListener
    when (mode) {
        0 -> if (!holder.binding.textViewModeration.isVisible) holder.callback.onChapterClick(item.branch, chapter)
        1 -> (holder.callback as? ChaptersFragment)?.onChapterAction(chapter, false, holder.selected)
        2 -> item.branch?.let { CommonUtils.buildBranchInfo(holder.context, holder.lifecycleOwner, holder.callback, it, false) }
            ?.showBelow(holder.binding.textViewDate, android.support.v4.media.session.a_2.u(12))
        3 -> item.branch?.moderation?.label?.let { com.bumptech.glide.f.p(holder.context, it, 0.0f, holder.lifecycleOwner, null, 94) }
            ?.showBelow(holder.binding.textViewModeration, android.support.v4.media.session.a_2.u(14))
        4 -> when {
            item.state.isFinished() && (item.branch?.hasLocalPath() ?: chapter.hasLocalPath()) ->
                CommonUtils.showDownloadDeleteMenu(view, { holder.callback.onDownloadClick(item.branch, chapter) }, { holder.callback.onDeleteLocalClick(item.branch, chapter) })
            item.state.isFinished() -> holder.callback.onDownloadClick(item.branch, chapter)
            else -> holder.callback.onCancelDownload(item.branch, chapter)
        }
        else -> throw IllegalStateException("mode $mode")
    }
}

