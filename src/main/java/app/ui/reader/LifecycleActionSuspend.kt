package app.ui.reader

import app.core2.AppPreferences
import app.reader.flow.Flow2
import kotlin.jvm.internal.Ref
import o0.Q_2
import o0.m_2
import o0.r_2

suspend fun r_2.lifecycleActionSuspend(
    flow: Flow2<*>,
    ref: Ref.ObjectRef<Any?>,
    owner: BindingFragment,
    preferences: AppPreferences
) {
    // The same wrapping as lifecycleCollectSuspend, applied to actionSuspend with preferences.
    Q_2.k(this, m_2.CREATED) {
        actionSuspend(flow, ref, owner, preferences)
    }
}
