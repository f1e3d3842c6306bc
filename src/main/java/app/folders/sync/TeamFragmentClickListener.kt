/*
 * Handles the team screen's two toolbar actions, chosen by id: id 0 leaves the screen through the
 * router, and any other id starts a fetch on the fragment's view model, shown through
 * loadingState2.
 */
package app.folders.sync

import android.view.View
import app.navigation.router
import kotlinx.coroutines.Dispatchers
import ui.base.BaseViewModel

class TeamFragmentClickListener(private val fragment: ProfileFragment, val id: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            0 -> fragment.router().exit()
            else -> {
                with(fragment.viewModel) {
                    // A null or finished job lets a new fetch start, but a running one makes the
                    // click do nothing, so repeated taps never stack fetches.
                    if (loadMoreJob?.isActive != true) {
                        loadMoreJob = BaseViewModel.launchWithLoading(this, loadingState2, Dispatchers.Default) { TeamFetchJob(fragment.viewModel).run() }
                    }
                }
            }
        }
    }
}
