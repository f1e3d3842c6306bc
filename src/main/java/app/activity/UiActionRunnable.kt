package app.activity

import cydeno.ViewDrawExecutor

/**
 * The work is picked by kind, and target must be the type that branch casts it to; any other type
 * throws ClassCastException. Kinds above 28 are all treated as a ConstraintTrackingWorker.
 */
class UiActionRunnable(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val f = target as () -> Unit
                f.invoke()
            }
            // Kinds 0, 2-26, 28 and the ConstraintTrackingWorker kinds above 28 are in UiActionRunnablePending.kt.
            27 -> {
                val v = target as ViewDrawExecutor
                v.pendingRunnable?.run()
                // The pending runnable runs at most once. If it throws, it is not cleared.
                v.pendingRunnable = null
            }
        }
    }
}

