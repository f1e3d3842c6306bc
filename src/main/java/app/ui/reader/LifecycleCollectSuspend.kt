package app.ui.reader

import app.reader.flow.Flow2
import kotlin.jvm.internal.Ref
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleOwner

suspend fun LifecycleOwner.lifecycleCollectSuspend(
    flow: Flow2<*>,
    ref: Ref.ObjectRef<Any?>,
    owner: BindingFragment
) {
    // Wraps flowCollectSuspend in repeatOnLifecycle with State.CREATED; the arguments pass through unchanged.
    repeatOnLifecycle(State.CREATED) {
        flowCollectSuspend(flow, ref, owner)
    }
}
