/*
 * Runs one of two callbacks for the holder's current item when invoked: mode 0 requests a download
 * of its chapter, and any other mode requests deletion of its local copy.
 */
package app.reader.branches

class ChapterActionInvoker(val holder: ChapterViewHolder, val mode: Int) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                val listener = holder.callback
                val item = holder.requireItem()
                listener.onDownloadClick(item.branch, item.chapter)
            }
            else -> {
                val listener = holder.callback
                val item = holder.requireItem()
                listener.onDeleteLocalClick(item.branch, item.chapter)
            }
        }
    }
}
