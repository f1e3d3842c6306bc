/*
 * While the lifecycle is at least CREATED, feeds the shared state flow into an index-0
 * BottomBarCollector so each value drives the bottom controls bar; collection starts with the
 * flow's current value.
 */
package app.notifications2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.MutableStateFlow

suspend inline fun getFragmentStateCoroutine(lifecycleOwner: LifecycleOwner, shared: MutableStateFlow<Any?>, owner: NotificationsFragment2) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        shared.collect(
            BottomBarCollector(
                scope = this,
                owner = owner,
                index = 0
            )
        )
    }
}
