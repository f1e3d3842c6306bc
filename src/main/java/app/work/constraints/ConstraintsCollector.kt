/*
 * Watches the constraints one WorkSpec declares and reports their combined state to a listener.
 */
package app.work.constraints

import app.runtime.WorkSpec
import app.work.trackers.ConstraintTrackers
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ConstraintsCollector(
    private val trackers: ConstraintTrackers,
    private val spec: WorkSpec,
    private val listener: ConstraintsListener,
) {
    suspend fun collect() {
        val flows = trackers
            .controllers
            .filter { controller ->
                controller.hasConstraint(spec)
            }.map { controller ->
                controller.track()
            }

        // Any tracker's emission recomputes the combined result, and distinctUntilChanged drops
        // repeats, so the listener sees only changes.
        combineTransform(flows) { results: Array<DialogCallback> ->
            ConstraintsEmitter().emitFirstMismatch(this, results)
        }
            .distinctUntilChanged()
            .collect { state ->
                listener.onConstraintsChanged(spec, state)
            }
    }
}
