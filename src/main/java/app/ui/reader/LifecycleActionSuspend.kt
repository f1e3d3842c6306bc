/*
 * Runs actionSuspend whenever the lifecycle is at least CREATED, cancels it when the lifecycle
 * drops below that state, restarts it on return, and suspends until the lifecycle is destroyed.
 */
package app.ui.reader

import app.core2.AppPreferences
import app.reader.flow.Flow2
import kotlin.jvm.internal.Ref
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleOwner

suspend fun LifecycleOwner.lifecycleActionSuspend(
    flow: Flow2<*>,
    ref: Ref.ObjectRef<Any?>,
    owner: BindingFragment,
    preferences: AppPreferences
) {
    repeatOnLifecycle(State.CREATED) {
        actionSuspend(flow, ref, owner, preferences)
    }
}
