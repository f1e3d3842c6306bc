package math

/** The value, or minimum when the value is below it. */
fun atLeast(value: Float, minimum: Float): Float = value.coerceAtLeast(minimum)
