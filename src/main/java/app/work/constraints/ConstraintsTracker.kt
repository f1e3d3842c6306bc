/*
 * Starts background constraint tracking for one WorkSpec and returns the job that controls it.
 */
package app.work.constraints

import app.runtime.WorkSpec
import app.work.logging.Logger
import app.work.trackers.ConstraintTrackers
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")

fun ConstraintTrackers.trackWorkConstraints(
    spec: WorkSpec,
    dispatcher: CoroutineDispatcher,
    listener: ConstraintsListener,
): CompletableJob {
    // The new Job parents the launched coroutine, so cancelling the returned job stops collection;
    // this function returns without waiting.
    val job = Job()
    CoroutineScope(dispatcher + job).launch {
        ConstraintsCollector(this@trackWorkConstraints, spec, listener).collect()
    }
    return job
}
