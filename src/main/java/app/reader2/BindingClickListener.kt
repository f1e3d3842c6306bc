/*
 * Click handler that scrolls the action panel's recycler view back to the top, whatever side value
 * it holds.
 */
package app.reader2

import android.view.View
import app.extensions.scrollTop
import app.ui.binding.ActionPanelBinding

class BindingClickListener(private val binding: ActionPanelBinding, private val side: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (side) {
            0 -> binding.recyclerView.scrollTop()
            else -> binding.recyclerView.scrollTop()
        }
    }
}
