package util

import kotlin.math.roundToInt

object MathHelper {
    /** Rounds to the nearest int, halves up. */
    fun roundFloatToInt(value: Float): Int = value.roundToInt()
}
