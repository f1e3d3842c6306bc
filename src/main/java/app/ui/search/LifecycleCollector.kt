package app.ui.search

import P6.d0_2
import androidx.lifecycle.LifecycleOwner
import app.ban.UiActionCollector
import o0.Q_2
import o0.m_2

class LifecycleCollector(private val lifecycle: LifecycleOwner, private val flow: d0_2,
                         private val owner: SearchFragment) {
    private val minState = m_2.CREATED

    suspend fun start() {
        // Suspends while collecting, so start must be called from a coroutine.
        Q_2.k(lifecycle, minState, { flow.b(UiActionCollector(this, owner, 22)) })
    }
}
