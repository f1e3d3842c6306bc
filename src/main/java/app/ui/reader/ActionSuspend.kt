/*
 * Collects the given flow in the calling coroutine scope through an ActionFlowCollector built from
 * this scope, the shared ref holder, the owning fragment and the preferences.
 */
package app.ui.reader

import kotlinx.coroutines.CoroutineScope
import app.core2.AppPreferences
import app.reader.flow.ActionFlowCollector
import app.reader.flow.Flow2
import kotlin.jvm.internal.Ref

suspend fun CoroutineScope.actionSuspend(
    flow: Flow2<*>,
    ref: Ref.ObjectRef<Any?>,
    owner: BindingFragment,
    preferences: AppPreferences
) {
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
