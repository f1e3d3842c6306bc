package dimens

import android.content.Context
import android.content.res.Resources

/** Density-independent pixels to pixels, by the display's density. */
object DimensionUtils {

    fun dpToPxFloat(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /** Rounded to the nearest pixel. */
    fun dpToPx(dp: Int): Int = Math.round(dpToPxFloat(dp.toFloat()))

    /** By the given context's display density, rounded to the nearest pixel. */
    fun dpToPx(context: Context, dp: Int): Int = Math.round(dp * context.resources.displayMetrics.density)

    /** By the given context's display density, unrounded. */
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
