package app.ui.reader

import M6.B_2
import app.core2.AppPreferences
import app.reader.flow.ActionFlowCollector
import app.reader.flow.Flow2
import kotlin.jvm.internal.Ref

suspend fun B_2.actionSuspend(
    flow: Flow2<*>,
    ref: Ref.ObjectRef<Any?>,
    owner: BindingFragment,
    preferences: AppPreferences
) {
    // Like flowCollectSuspend, but with ActionFlowCollector, which also receives the preferences.
    flow.collect(
        ActionFlowCollector(
            this,
            ref,
            owner,
            preferences,
            3
        )
    )
}
