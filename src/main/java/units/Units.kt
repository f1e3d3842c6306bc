package units

import android.content.res.Resources

/** [value] density-independent pixels in pixels, rounded (the book reader's sizes). */
fun dp(value: Int): Int = Math.round(dpF(value.toFloat()))

/** [value] density-independent pixels in pixels. */
fun dpF(value: Float): Float = value * Resources.getSystem().displayMetrics.density
