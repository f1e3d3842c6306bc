package app.ui.reader

import kotlinx.coroutines.CoroutineScope
import app.reader.flow.Flow2
import app.reader.flow.ReaderFlowCollector
import kotlin.jvm.internal.v_2

suspend fun CoroutineScope.flowCollectSuspend(
    flow: Flow2<*>,
    ref: v_2,
    owner: BindingFragment
) {
    // Each emitted value goes to a ReaderFlowCollector bound to this receiver, ref and owner.
    flow.collect(
        ReaderFlowCollector(
            this,
            ref,
            owner,
            6
        )
    )
}
