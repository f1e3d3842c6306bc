/*
 * Collects the given flow in the calling coroutine scope through a ReaderFlowCollector built from
 * this scope, the shared ref holder and the owning fragment.
 */
package app.ui.reader

import kotlinx.coroutines.CoroutineScope
import app.reader.flow.Flow2
import app.reader.flow.ReaderFlowCollector
import kotlin.jvm.internal.Ref

suspend fun CoroutineScope.flowCollectSuspend(
    flow: Flow2<*>,
    ref: Ref.ObjectRef<Any?>,
    owner: BindingFragment
) {
    flow.collect(
        ReaderFlowCollector(
            this,
            ref,
            owner,
            6
        )
    )
}
