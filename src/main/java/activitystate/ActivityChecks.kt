package activitystate

import android.app.Activity

object ActivityChecks {

    /** True while [activity] is neither finishing nor destroyed, so it can still show UI. */
    @JvmStatic
    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
}
