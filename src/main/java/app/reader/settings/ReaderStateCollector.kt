/*
 * A suspending helper that feeds a reader flow into a ReaderFlowCollector bound to the settings
 * fragment.
 */
package app.reader.settings

import androidx.lifecycle.LifecycleOwner
import app.lifecycle.LifecycleScopes
import app.lifecycle.LifecycleState
import app.reader.flow.Flow2
import app.reader.flow.ReaderFlowCollector
import kotlin.jvm.internal.Ref

// Collects the flow while the view lifecycle is at least CREATED.
suspend fun ReaderStateCollector(
    lifecycleOwner: LifecycleOwner,
    flow: Flow2,
    collector: Ref.ObjectRef<Any?>,
    owner: ReaderSettingsFragment2
) {
    LifecycleScopes.repeatOnLifecycle(lifecycleOwner, LifecycleState.CREATED) {
        // The same collector box is passed on every run. Whatever one run stores there is what the
        // next run and the caller see.
        flow.collect(ReaderFlowCollector(this, collector, owner, 3))
    }
}
