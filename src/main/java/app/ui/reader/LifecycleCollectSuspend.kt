package app.ui.reader

import app.reader.flow.Flow2
import kotlin.jvm.internal.Ref
import o0.Q_2
import o0.m_2
import o0.r_2

suspend fun r_2.lifecycleCollectSuspend(
    flow: Flow2<*>,
    ref: Ref.ObjectRef<Any?>,
    owner: BindingFragment
) {
    // Wraps flowCollectSuspend in Q_2.k with m_2.CREATED; the arguments pass through unchanged.
    Q_2.k(this, m_2.CREATED) {
        flowCollectSuspend(flow, ref, owner)
    }
}
