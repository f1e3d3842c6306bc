package app.ui.search

import M6.K_2
import android.view.View
import ui.base.BaseViewModel

class ToolbarClickListener(private val owner: SearchFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> owner.onBackPressed()
            else -> {
                val viewModel = owner.viewModel
                // Any kind other than 0 starts a refresh through the view model instead of going
                // back.
                BaseViewModel.launchIn(viewModel, K_2.b, SearchRefreshContinuation(viewModel, null), 2)
            }
        }
    }
}
