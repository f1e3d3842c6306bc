package app.notifications2

import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.Lifecycle.State

internal suspend fun LifecycleOwner.RepeatOnLifecycleBlock(flow: Flow<Any?>, block: NotificationsFragment) {
    // Runs the collection through repeatOnLifecycle with the CREATED state as its lifecycle argument.
    repeatOnLifecycle(State.CREATED) {
        LifecycleCollectBlock(flow, block)
    }
}
