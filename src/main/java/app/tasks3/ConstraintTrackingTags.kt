/*
 * Holds the prefixed logging tag for constraint tracking work.
 */
package app.tasks3

import work.WorkLogger

object ConstraintTrackingTags {

    @JvmField
    val TAG: String = WorkLogger.tagWithPrefix("ConstraintTrkngWrkr")
}
