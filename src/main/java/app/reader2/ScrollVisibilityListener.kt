/*
 * Toggles the panel's floating button as its list scrolls: it is hidden when visible at the top of
 * the list and shown otherwise.
 */
package app.reader2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.extensions.isAtTop
import app.ui.binding.ActionPanelBinding

class ScrollVisibilityListener(
    private val binding: ActionPanelBinding,
    private val type: Int
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val fab = binding.fab
        when (type) {
            0 -> {
                if (fab.visibility == View.VISIBLE && recyclerView.isAtTop())
                    fab.hide()
                else fab.show()
            }
            else -> {
                // Skips the zero-delta callback RecyclerView sends after layout changes, so only
                // real scrolling toggles the button; type 0 reacts to both.
                if (dy != 0) {
                    if (fab.visibility == View.VISIBLE && recyclerView.isAtTop())
                        fab.hide()
                    else fab.show()
                }
            }
        }
    }
}
