package app.ui.helpers

import android.view.View
import app.download.ui.DownloadViewHolder
import app.main.SourcesBottomSheet
import ru.zenvavo.feature.main.ui.MainActivity

class LongClickHandler(
    val kind: Int,
    val target: Any?
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (kind) {
            // kinds 0, 1, 4: in LongClickHandlerPending.kt until their screens compile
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
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
