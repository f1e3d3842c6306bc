package app.ui.reader

import M6.B_2
import app.core2.AppPreferences
import app.reader.flow.ActionFlowCollector
import app.reader.flow.Flow2
import kotlin.jvm.internal.v_2

suspend fun B_2.actionSuspend(
    flow: Flow2<*>,
    ref: v_2,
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
