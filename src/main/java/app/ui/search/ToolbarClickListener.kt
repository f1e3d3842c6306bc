/*
 * Toolbar click handler: kind 0 goes back through the fragment, and any other kind reruns the view
 * model's search on the IO dispatcher.
 */
package app.ui.search

import kotlinx.coroutines.Dispatchers
import android.view.View
import app.coroutines.launchIn

class ToolbarClickListener(private val owner: SearchFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> owner.onBackPressed()
            else -> {
                val viewModel = owner.viewModel
                viewModel.launchIn(Dispatchers.IO) { viewModel.refreshSearch() }
            }
        }
    }
}
