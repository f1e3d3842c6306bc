package app.notifications2

import kotlinx.coroutines.flow.Flow
import androidx.fragment.app.c0_2
import o0.Q_2
import androidx.lifecycle.Lifecycle.State

internal suspend fun app.notifications2.RepeatOnLifecycleBlock(flow: Flow<Any?>, block: NotificationsFragment) {
    // Runs the collection through Q_2.k with the CREATED state as its lifecycle argument.
    Q_2.k(this, State.CREATED) {
        LifecycleCollectBlock(flow, block)
    }
}
