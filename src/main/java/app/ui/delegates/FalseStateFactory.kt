/*
 * Returns a new BooleanRef holding false on each call, so no two callers share one.
 */
package app.ui.delegates

import app.state.BooleanRef

object FalseStateFactory : () -> BooleanRef {
    override fun invoke(): BooleanRef {
        return BooleanRef(false)
    }
}
