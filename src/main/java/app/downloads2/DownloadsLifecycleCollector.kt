/*
 * While the owner is at least CREATED, collects the state flow into a mode-0
 * FragmentFlowCollector, restarting each time the lifecycle returns to CREATED.
 */
package app.downloads2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun CollectDownloadsSuspend(
    owner: LifecycleOwner,
    flow: MutableStateFlow<Any?>,
    fragment: DownloadsFragment
) = owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
    flow.collect(FragmentFlowCollector(this, fragment, 0))
}
