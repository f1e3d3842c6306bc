package androidx.appcompat.app

import android.text.format.DateUtils

/**
 * The app's own date text helper, which the build the sources come from merged under this short
 * name.
 */
@Suppress("ClassName")
object a_2 {

    /** [time] (epoch ms) as list rows show it: relative ("5 minutes ago") to now, in the device's language. */
    @JvmStatic
    fun F(time: Long): CharSequence =
        DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
}
