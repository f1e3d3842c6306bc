package app.reader.branches

import android.view.View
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
                r4.j_2.s(popup, viewHolder.binding.textViewDate, 0, android.support.v4.media.session.a_2.u(12), 2)
            }
            2 -> {
                val viewHolder = holder
                val moderation = viewHolder.requireItem().branch.moderation
                // A popup is shown only when the branch has a moderation label.
                if (moderation?.label != null) {
                    val popup = com.bumptech.glide.f.p(viewHolder.context, viewHolder.requireItem().branch.moderation?.label!!, 0.0f, viewHolder.lifecycleOwner, null, 94)
                    r4.j_2.s(popup, viewHolder.binding.textViewModeration, 0, android.support.v4.media.session.a_2.u(14), 2)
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
