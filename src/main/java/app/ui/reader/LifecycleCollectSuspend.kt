package app.ui.reader

import app.reader.flow.Flow2
import kotlin.jvm.internal.v_2
import o0.Q_2
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleOwner

suspend fun LifecycleOwner.lifecycleCollectSuspend(
    flow: Flow2<*>,
    ref: v_2,
    owner: BindingFragment
) {
    // Wraps flowCollectSuspend in Q_2.k with State.CREATED; the arguments pass through unchanged.
    Q_2.k(this, State.CREATED) {
        flowCollectSuspend(flow, ref, owner)
    }
}
