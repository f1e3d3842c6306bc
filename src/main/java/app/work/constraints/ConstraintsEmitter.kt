/*
 * Reduces tracker results to one value and supplies the state emitted on failure.
 */
package app.work.constraints

import app.state.ConstraintState
import com.Kifork
import kotlinx.coroutines.flow.FlowCollector

internal class ConstraintsEmitter() {
    /**
     * Emits the first result that differs from [BaseFragment], or [BaseFragment] itself.
     */
    suspend fun emitFirstMismatch(
        flowState: FlowCollector<DialogCallback>,
        flowResults: Array<DialogCallback>,
    ) {
        val emptyResult = BaseFragment
        // Results [BaseFragment, A, B] emit A; an empty array or all-BaseFragment results emit
        // BaseFragment.
        val firstMismatch = flowResults.firstOrNull { result -> result != emptyResult }
        flowState.emit(firstMismatch ?: emptyResult)
    }

    suspend fun emitErrorState(
        flowConstraint: FlowCollector<ConstraintState>,
        throwable: Throwable,
    ) {
        // The throwable is not inspected; the state emitted is ConstraintState(true) whatever it
        // holds.
        Kifork.b()
        flowConstraint.emit(ConstraintState(true))
    }
}
