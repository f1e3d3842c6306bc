package app.folders.sync

import android.view.View
import app.base.launchWithLoading
import kotlinx.coroutines.Dispatchers

class TeamFragmentClickListener(private val fragment: ProfileFragment, val id: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            0 -> fragment.navigateUp()
            else -> {
                with(fragment.viewModel) {
                    // A tap is ignored while the previous load is still running, so page loads
                    // never overlap.
                    if (loadMoreJob?.isActive != true) {
                        loadMoreJob = launchWithLoading(loadingState2, Dispatchers.Default, TeamFetchJob(this))
                    }
                }
            }
        }
    }
}
