package app.folders

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/** Collects [flow] so that each new view type is applied to the child bookmark lists. */
fun collectViewTypes(
	flow: Flow<Any?>,
	lastValue: Ref.ObjectRef<Any?>,
	fragment: BookmarksFragment2
): suspend CoroutineScope.() -> Unit = {
	flow.collect(FlowEmitter(this, lastValue, fragment, 0))
}
