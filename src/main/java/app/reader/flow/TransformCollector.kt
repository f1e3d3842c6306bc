package app.reader.flow

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that either emits the transformed value ([kind] 0) or runs
 * [transform] as a side action and emits the original value.
 */
class TransformCollector(
    val downstream: FlowCollector<Any?>,
    /** Suspending transform or action applied to each value. */
    val transform: suspend (Any?) -> Any?,
    val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            // Kind 0 emits the transform's result in place of the value.
            0 -> downstream.emit(transform(value))
            else -> {
                // The action must return before the original value is emitted. If it throws,
                // nothing is emitted.
                transform(value)
                downstream.emit(value)
            }
        }
    }
}
