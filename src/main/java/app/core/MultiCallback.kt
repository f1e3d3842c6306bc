package app.core

import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.activity.PermissionRequester
import app.downloads.TabFragment
import app.insets.UserProfileFragment
import app.insets.UserProfileFragment2
import app.main.UserRefreshJob
import collections.ui2.CollectionsFragment

// One class for many small callbacks; `type` selects which one this instance stands for.
class MultiCallback(@JvmField val type: Int, @JvmField val target: Any?) : SwipeRefreshLayout.OnRefreshListener {

    /**
     * Refresh actions keyed by `type`, for a swipe-to-refresh layout; a mismatched target fails on
     * the cast.
     */
    override fun onRefresh() {
        when (type) {
            2 -> {
                val fragment = target as UserProfileFragment2
                // The refreshing flag is set before the reload starts so the indicator shows
                // during it.
                fragment.isRefreshing = true
                fragment.viewModel.loadUser()
            }
            3 -> {
                val fragment = target as UserProfileFragment
                fragment.pendingLoad = true
                val viewModel = fragment.getViewModel()
                val dispatcher = kotlinx.coroutines.Dispatchers.Default
                ui.base.BaseViewModel.launchWithLoading(viewModel, viewModel.refreshing, dispatcher) { UserRefreshJob(viewModel) }
            }
            15 -> {
                val fragment = target as TabFragment
                val downloads = fragment.sharedViewModel
                val index = fragment.tabIdArg as Number
                // An out-of-range tab index yields null and the swipe does nothing.
                val pager = downloads.tabs.getOrNull(index.toInt())
                if (pager != null) {
                    // The loading flag is cleared and paging restarts at page 1 before the reload.
                    pager.isLoading.value = false
                    pager.refreshCount = 1
                    pager.reload(false)
                }
            }
            22 -> {
                val fragment = target as CollectionsFragment
                // refreshAll: the list's own pull-to-refresh, which rewinds paging and reloads.
                fragment.onRefresh()
            }
            // Types 4, 7, 11, 12, 14, 16, 17, 21 and the else branch (app.downloads2.DownloadsFragment) wait in MultiCallbackPending.kt: their screens are not in the build.
            else -> throw IllegalArgumentException("type $type")
        }
    }

    /** Handles an activity or permission result; `type` picks the handler. */
    fun onActivityResult(result: Any?) {
        when (type) {
            // Type 8 and the else branch (CollectionEditFragment's image pick) wait in MultiCallbackPending.kt: their screens are not in the build.
            1 -> {
                val results = result as Map<*, Boolean>
                val fragment = target as PermissionRequester
                // Only a non-empty map with at least one denial, on a fragment not yet marked
                // requested, records the preference; only a non-empty map with every permission granted
                // runs onGranted.
                if (results.isNotEmpty() && !results.values.all { it } && !fragment.requested) {
                    val ctx = fragment.activity
                    val key = fragment.prefKey
                    // Without an activity or key the denial is not persisted, but the callbacks
                    // are still cleared below.
                    if (ctx != null && key != null) {
                        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(key, true).apply()
                    }
                    // Both branches clear permissions and onGranted, so the grant action runs at most
                    // once per request.
                    fragment.permissions = null
                    fragment.onGranted = null
                } else {
                    if (results.isNotEmpty() && results.values.all { it })
                        fragment.onGranted?.run()
                    fragment.permissions = null
                    fragment.onGranted = null
                }
            }
            else -> throw IllegalStateException("type $type")
        }
    }

}
