package app.notifications2

import P6.P_2
import androidx.lifecycle.LifecycleOwner
import o0.Q_2
import o0.m_2

internal suspend fun app.notifications2.RepeatOnLifecycleBlock(flow: P_2<Any?>, block: NotificationsFragment) {
    // Runs the collection through Q_2.k with the CREATED state as its lifecycle argument.
    Q_2.k(this, m_2.CREATED) {
        LifecycleCollectBlock(flow, block)
    }
}
