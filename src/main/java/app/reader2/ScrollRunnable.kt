/*
 * Scrolls the panel's list to a position in two passes: side 0 calls y0 and posts a side-1 copy,
 * which later finds the row with S and passes its negated offset to B0.
 */
package app.reader2

import app.extensions.itemOffset
import app.ui.binding.ActionPanelBinding

class ScrollRunnable(
    private val binding: ActionPanelBinding,
    private val pos: Int,
    private val side: Int,
) : Runnable {
    override fun run() {
        // Jump to the position first, then align the item once it has been laid out
        if (side == 0) {
            binding.recyclerView.apply {
                y0(pos)
                post(ScrollRunnable(binding, pos, 1))
            }
        } else {
            binding.run {
                val recyclerView = this.recyclerView
                val pos = this@ScrollRunnable.pos
                recyclerView.S(pos)?.itemView?.let {
                    // An itemOffset of 120 gives -120; if S finds no row, nothing happens.
                    val offset = -recyclerView.itemOffset(it)
                    this.recyclerView.B0(0, offset, null, 200, false)
                }
            }
        }
    }

}
