package app.ui.helpers

import android.view.View
import app.download.ui.DownloadViewHolder
import app.main.SourcesBottomSheet
import app.reader.branches.ChapterViewHolder
import ru.zenvavo.feature.main.ui.MainActivity

class LongClickHandler(
    val kind: Int,
    val target: Any?
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (kind) {
            // kinds 0 and 1: in LongClickHandlerPending.kt until what they read comes in
            2 -> {
                val book = target as DownloadViewHolder
                // A drag starts only while the download task is not running. Otherwise the long
                // click falls through unconsumed.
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
                val chapter = target as ChapterViewHolder
                // The tooltip is shown, and the click consumed, only when a download message
                // exists.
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
